/*
 * Wraps a fans list as a single element, so it can sit among card items in a mixed List<Object>.
 */
package tv.fenvavex.xdtv.domain.usecase.home;

import java.util.List;

import tv.fenvavex.xdtv.data.net.model.FansAndFollow;

public class FansHolder {
  public List<FansAndFollow> fansList;

  public FansHolder(List<FansAndFollow> fansList) {
    this.fansList = fansList;
  }
}
