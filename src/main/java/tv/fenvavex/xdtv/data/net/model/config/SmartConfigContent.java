package tv.fenvavex.xdtv.data.net.model.config;

/**
 * The text a smart sticker shows (weekday, time, weather...).
 */
public class SmartConfigContent {

    private String text;

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }


}
