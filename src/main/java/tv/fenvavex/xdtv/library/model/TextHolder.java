package tv.fenvavex.xdtv.library.model;

/**
 * Wraps one string, set at construction and read through getText.
 */
public class TextHolder {
    private String text;

    public TextHolder(String text){
        this.text = text;
    }

    public String getText() {
        return text;
    }
}
