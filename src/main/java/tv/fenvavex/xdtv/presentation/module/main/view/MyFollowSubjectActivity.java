package tv.fenvavex.xdtv.presentation.module.main.view;

import tv.fenvavex.xdtv.presentation.module.base.view.fragment.FragmentZygoteActivity;

/**
 * 我的关注的话题
 */
public class MyFollowSubjectActivity extends FragmentZygoteActivity {
}
