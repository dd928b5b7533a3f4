/*
 * Pairs one VScriptTag with its list of VisibleScript entries as public fields.
 */
package tv.fenvavex.xdtv.data.net.model.script;

import java.util.List;

import tv.fenvavex.xdtv.data.net.model.VisibleScript;

/**
 * 可见脚本分组 tag + 脚本列表
 */
public class VScriptGroup {
    public VScriptTag tag;
    public List<VisibleScript> vscripts;
}
