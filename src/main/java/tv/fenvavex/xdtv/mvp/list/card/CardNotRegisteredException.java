/*
 * Signals that an item's class has no TypeResolver in CardRegistry; the message carries the simple
 * class name.
 */
package tv.fenvavex.xdtv.mvp.list.card;

public class CardNotRegisteredException extends RuntimeException {
    CardNotRegisteredException(Class<?> clazz) {
        super("Do you have registered the Condition for {className}.class in the factory?"
                .replace("{className}", clazz.getSimpleName()));
    }
}
