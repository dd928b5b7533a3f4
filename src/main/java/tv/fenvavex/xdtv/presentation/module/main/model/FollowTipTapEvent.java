package tv.fenvavex.xdtv.presentation.module.main.model;

/**
 * 关注tips被点击
 */
public class FollowTipTapEvent {
}
