package tv.fenvavex.xdtv.presentation.module.preview;

/**
 * 镜头信息
 */
public interface ShotInfo {
    /**
     * 镜头id
     * @return 镜头id
     */
    String getShotId();

    /**
     * 镜头时长
     * @return 镜头时长
     */
    float getLength();
}
