/*
 * Shows the player's current definition and the list of available definitions in two text views.
 * The caller hands in the player with setVideoPlayMgr and must call refreshDefinitions whenever
 * the texts should update, because nothing here refreshes them on its own. If no player has been
 * set, a refresh does nothing.
 */
package tv.fenvavex.xdtv.library.p.definition;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tencent.qqlive.mediaplayer.api.TVK_NetVideoInfo;

import java.util.ArrayList;

import tv.fenvavex.xdtv.R;
import tv.fenvavex.xdtv.library.player.VideoPlayer;

public class DefinitionView extends RelativeLayout {

    private VideoPlayer playerController;
    private Context mContext;
    private TextView currentDefinitionText;
    private TextView definitionListText;

    public DefinitionView(Context context) {
        super(context);
        init(context);
    }

    private void init(Context context) {
        mContext = context;
        initViews();
    }

    private void initViews() {
        this.setBackgroundColor(Color.TRANSPARENT);
        // Inflates with this view as the parent and attaches the result, so the two text views are
        // found as children of this layout.
        LayoutInflater.from(getContext()).inflate(R.layout.gj, this);
        currentDefinitionText = (TextView) findViewById(R.id.fc);
        definitionListText = (TextView) findViewById(R.id.fi);
    }

    public void setVideoPlayMgr(VideoPlayer mgr) {
        this.playerController = mgr;
    }

    public void refreshDefinitions() {
        if (playerController != null) {
            TVK_NetVideoInfo.DefnInfo currentDefn = playerController.getCurrentDefinition();
            // A null current definition leaves the old text on screen rather than clearing it.
            if (currentDefn != null) {
                currentDefinitionText.setText("当前清晰度:" + currentDefn.getmDefnName());
            }
            ArrayList<TVK_NetVideoInfo.DefnInfo> definitionList = playerController
                    .getDefinitionList();
            if (definitionList != null) {
                String definitionName = "";
                // Each name is followed by two spaces, so names A and B give "A  B  " with a
                // trailing gap; an empty list shows only the label.
                for (int i = 0; i < definitionList.size(); i++) {
                    definitionName += definitionList.get(i).getmDefnName() + "  ";
                }
                definitionListText.setText("情绪度列表:" + definitionName);
            }
        }
    }


}
