/*
 * Empty subclass; all behaviour is inherited from FragmentZygoteActivity.
 */
package tv.fenvavex.xdtv.presentation.module.main.view;

import tv.fenvavex.xdtv.presentation.module.base.view.fragment.FragmentZygoteActivity;

public class MyFollowChannelActivity extends FragmentZygoteActivity {
}
