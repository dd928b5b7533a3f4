/*
 * Holds one login type code; reset sets it back to 1, the value used when no login is active.
 */
package tv.fenvavex.xdtv.presentation.module.login;

public class LoginTypeHolder {
  private int mLoginType = 1;

  public LoginTypeHolder(int loginType) {
    this.mLoginType = loginType;
  }

  public int getLoginType() {
    return this.mLoginType;
  }

  public void reset() {
    this.mLoginType = 1;
  }
}
