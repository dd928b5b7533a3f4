package tv.fenvavex.xdtv.library.model;

/**
 * 占位符
 */
public class Placeholder {
}
