package tv.fenvavex.videocore.model;

/**
 * 音频文件信息
 */
public class AudioConfig {
    // 采用率
    public int sampleRate = 44100;
    // 声道数
    public int channels = 2;
    // 每个采样的字节数
    public int bytesPerSample = 2;

}
