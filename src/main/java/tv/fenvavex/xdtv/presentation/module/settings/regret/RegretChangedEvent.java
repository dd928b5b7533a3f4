package tv.fenvavex.xdtv.presentation.module.settings.regret;

/**
 * @brief 草稿箱数据改变的event对象
 */
public class RegretChangedEvent {
}
