package tv.fenvavex.xdtv.presentation.module.edit.event;

/**
 * 一旦选择了新的片段，send之
 */
public class ChooseEvent {
}
