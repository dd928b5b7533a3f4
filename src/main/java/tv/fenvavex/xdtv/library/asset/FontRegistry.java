/*
 * Registers fonts with PAG and remembers, per font id, the font family name PAG reports, in a
 * single lazily created instance. registerFont loads a font either from a file path or from the
 * app's assets, and getFontFamily later looks the family up by the same id. The registered flag
 * changes only through setRegistered, and clear empties the id map but leaves that flag as it is.
 */
package tv.fenvavex.xdtv.library.asset;

import android.content.res.AssetManager;
import android.text.TextUtils;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import org.libpag.PAGFont;

import tv.fenvavex.xdtv.library.util.DebugLog;
import tv.fenvavex.xdtv.presentation.UserSession;

public class FontRegistry {
  private Map<String, String> fontFamilies = new HashMap<>();
  private boolean registered = false;

  private FontRegistry() {
  }

  private static class SingletonHolder {
    private static final FontRegistry INSTANCE = new FontRegistry();
  }

  public static FontRegistry getInstance() {
    return SingletonHolder.INSTANCE;
  }



  public void registerFont(String fontId, String fontPath, boolean isLocalFile, AssetManager assetManager) {
    // Nothing happens for an empty id or path, or for an id already mapped to a family, so a
    // second call with the same id and a different path is ignored.
    if(!TextUtils.isEmpty(fontId) && !TextUtils.isEmpty(fontPath)
        && TextUtils.isEmpty(this.fontFamilies.get(fontId))) {
      PAGFont pagFont = null;
      InputStream inputStream = null;

      try {
        // A local file is registered by path; otherwise the path is opened through assetManager,
        // which must then be non-null.
        if(isLocalFile) {
          pagFont = PAGFont.RegisterFont(fontPath);
        } else {
          inputStream = assetManager.open(fontPath);
          if(inputStream != null) {
            pagFont = PAGFont.RegisterFont(inputStream);
          }
        }
      } catch (RuntimeException e) {
        // a font that fails to register is skipped
      } catch (IOException e) {
        // A missing asset throws only when UserSession.isDebugMode() is true. Otherwise the
        // font is skipped.
        if(UserSession.isDebugMode()) {
          throw new IllegalStateException("Unable to find file " + fontPath, e);
        }

      } finally {
        if(inputStream != null) {
          try {
            inputStream.close();
          } catch (Exception e) {
          }
        }

      }

      // Only a font that registered is recorded, so after a failure the id stays unmapped and a
      // later call can try again.
      if(pagFont != null) {
        this.fontFamilies.put(fontId, pagFont.fontFamily);
        DebugLog.d("registerFont", "registerFont---fontId:" + fontId + "fontFamily:" + pagFont.fontFamily);
      }

    }

  }

  public String getFontFamily(String fontId) {
    return this.fontFamilies.get(fontId);
  }

  public void clear() {
    this.fontFamilies.clear();
  }

  public boolean isRegistered() {
    return registered;
  }

  public void setRegistered(boolean registered) {
    this.registered = registered;
  }
}
