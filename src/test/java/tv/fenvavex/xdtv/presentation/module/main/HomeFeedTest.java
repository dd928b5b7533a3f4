/*
 * Exercises the home tabs from a normal app start, with user u1 logged in on the server rule. Each
 * test starts the app, waits for the tab's fragment and its view through shown, and then polls the
 * fragment's item list with count. Server traffic is checked through the recorded request strings,
 * using lastRequest for the most recent match. The tests cover the Popular feed's banners, paging
 * and refresh, a re-tap of the home tab, the newbie guide, the Following feed, and the empty and
 * network-error states.
 */
package tv.fenvavex.xdtv.presentation.module.main;

import android.content.Intent;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import tv.fenvavex.xdtv.MeTestApp;
import tv.fenvavex.xdtv.R;
import tv.fenvavex.xdtv.data.StandInServerRule;
import tv.fenvavex.xdtv.data.net.model.CardItemModel;
import tv.fenvavex.xdtv.domain.usecase.home.FansHolder;
import tv.fenvavex.xdtv.presentation.module.channel.detail.ChannelDetailActivity;
import tv.fenvavex.xdtv.presentation.module.common.empty.EmptyModel;
import tv.fenvavex.xdtv.presentation.module.guide.GuidePrefs;
import tv.fenvavex.xdtv.presentation.module.main.view.HomePopularFeedFragment;
import tv.fenvavex.xdtv.presentation.module.main.view.HomePopularFragment;
import tv.fenvavex.xdtv.presentation.module.main.view.HomeWatchFeedFragment;
import tv.fenvavex.xdtv.presentation.module.main.view.MainActivity;
import tv.fenvavex.xdtv.presentation.module.settings.develop.DevelopPrefs;
import tv.fenvavex.xdtv.presentation.module.subject.main.SubjectDetailActivity;
import tv.fenvavex.xdtv.presentation.module.subject.main.SubjectDetailPresenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static tv.fenvavex.xdtv.MeTestApp.fragment;
import static tv.fenvavex.xdtv.MeTestApp.startApp;
import static tv.fenvavex.xdtv.MeTestApp.waitFor;

/** Home tabs from the app's start, logged in against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class HomeFeedTest {
    @Rule public StandInServerRule server = new StandInServerRule();

    /**
     * Uses isInstance, so subclasses count too. For example, a list of two CardItemModel items and
     * one EmptyModel gives 2 for CardItemModel.
     */
    static long count(java.util.List<?> items, Class<?> type) {
        return items.stream().filter(type::isInstance).count();
    }

    /** The fragment of this type once the app has added it and made its view. */
    public static <F extends android.support.v4.app.Fragment> F shown(MainActivity main, Class<F> type) {
        // The wait requires both that the fragment is found and that its view exists. The fragment
        // is then looked up again, so the call returns whatever instance is attached at that
        // point.
        waitFor(() -> fragment(main, type) != null && fragment(main, type).getView() != null);
        return fragment(main, type);
    }

    /** Pulls the Popular tab down: its refresh layout tells its listener, as on a real pull. */
    private static void pull(HomePopularFragment popular) throws Exception {
        // The support SwipeRefreshLayout offers only a setter for its listener, so the private
        // field is read by reflection. Calling onRefresh directly skips the gesture and the
        // spinner state.
        java.lang.reflect.Field listener = android.support.v4.widget.SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((android.support.v4.widget.SwipeRefreshLayout.OnRefreshListener) listener.get(popular.swipeRefreshLayout)).onRefresh();
    }

    private String lastRequest(String path) {
        String last = null;
        // Keeps overwriting last, so it returns the latest matching request in recorded order, or
        // null when none matched.
        for (String r : server.get().requests) if (r.contains(path)) last = r;
        return last;
    }

    @Test public void popularFeedShowsBannersAndCardsAndPagesByCursor() throws Exception {
        server.login("u1");
        MainActivity main = startApp();
        HomePopularFeedFragment feed = shown(main, HomePopularFeedFragment.class);
        // The first page holds 10 cards, and the banner adapter is checked only after they arrive.
        waitFor(() -> count(feed.getItems(), CardItemModel.class) == 10);
        HomePopularFragment popular = (HomePopularFragment) feed.getParentFragment();
        assertEquals(2, popular.banner.getAdapter().getBannerSize());

        // A tap on a banner routes its link: the two banners open the topic and the channel they name.
        java.util.Set<String> routed = new java.util.HashSet<>();
        for (int i = 0; i < popular.banner.getChildCount(); i++) {
            popular.banner.getChildAt(i).performClick();
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            // A channel link carries channel_id, while a topic link carries the subject id under
            // SubjectDetailPresenter.TAG_SUBJECT_ID. Collecting the results in a set makes the
            // check independent of the banners' child order.
            String id = next.hasExtra("channel_id") ? next.getStringExtra("channel_id") : next.getStringExtra(SubjectDetailPresenter.TAG_SUBJECT_ID);
            routed.add(next.getComponent().getClassName() + " " + id);
        }
        assertEquals(new java.util.HashSet<>(java.util.Arrays.asList(
                SubjectDetailActivity.class.getName() + " t1", ChannelDetailActivity.class.getName() + " c2")), routed);

        // Scrolling on asks for the next page with the score of the last card shown.
        android.support.v7.widget.RecyclerView list = feed.getView().findViewById(tv.fenvavex.xdtv.R.id.tt);
        // Scrolling by 100000 px reaches the end of the list. The count then grows from 10 to 14,
        // so the second page adds 4 cards.
        list.scrollBy(0, 100000);
        waitFor(() -> count(feed.getItems(), CardItemModel.class) == 14);
        // lastScore=10 shows that the next page's cursor is taken from the last card shown.
        assertTrue(lastRequest("hotFeed/list/v2").contains("lastScore=10"));

        // Pull to refresh starts again from the first page.
        int before = server.get().requests.size();
        pull(popular);
        // Both conditions are needed: a new request must have been made, and the latest feed
        // request must carry no lastScore, which marks a first-page load.
        waitFor(() -> server.get().requests.size() > before && !lastRequest("hotFeed/list/v2").contains("lastScore"));
        // The count drops from 14 back to 10, so the refresh replaces the list instead of
        // appending to it.
        waitFor(() -> count(feed.getItems(), CardItemModel.class) == 10);
    }

    @Test public void reTappingHomeOnPopularGoesToTheTopAndReloads() throws Exception {
        server.login("u1");
        MainActivity main = startApp();
        HomePopularFeedFragment feed = shown(main, HomePopularFeedFragment.class);
        waitFor(() -> count(feed.getItems(), CardItemModel.class) == 10);
        android.support.v7.widget.RecyclerView list = feed.getView().findViewById(R.id.tt);
        list.scrollBy(0, 100000);
        waitFor(() -> count(feed.getItems(), CardItemModel.class) == 14);

        // Tapping n9 while the Popular tab is already on show must reload the first page and
        // scroll the list to the top.
        main.findViewById(R.id.n9).performClick();
        waitFor(() -> !lastRequest("hotFeed/list/v2").contains("lastScore") && count(feed.getItems(), CardItemModel.class) == 10);
        // The list is measured and laid out at 1080 by 1920 so that canScrollVertically reflects
        // its real position. A value of -1 asks whether the list can still move up, and false
        // means it is at the top.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        assertTrue(!list.canScrollVertically(-1));
    }

    @Test public void newbieGuideShowsAfterLoadAndStaysClosed() throws Exception {
        // The guide is kept in the "guide" preferences, which GuidePrefs opens once per process
        // (GuidePrefs.reset() does nothing); each test's app has fresh ones: GuidePrefs opens this test's.
        java.lang.reflect.Field guide = GuidePrefs.class.getDeclaredField("prefs");
        guide.setAccessible(true);
        // The field is static, so it is set with a null target. This happens before startApp so
        // that the app's first read opens this test's preferences.
        guide.set(null, null);
        server.login("u1");
        MainActivity main = startApp();
        HomePopularFeedFragment feed = shown(main, HomePopularFeedFragment.class);
        HomePopularFragment popular = (HomePopularFragment) feed.getParentFragment();
        waitFor(() -> popular.userGuideView.contentLayout.getVisibility() == android.view.View.VISIBLE);
        popular.userGuideView.iconView.performClick();
        assertEquals(android.view.View.GONE, popular.userGuideView.contentLayout.getVisibility());
        // Closing the guide through iconView both hides its content and records that it should not
        // show again.
        assertTrue(!GuidePrefs.shouldShowGuide());
    }

    @Test public void followingFeedShowsStarRowAndCards() throws Exception {
        server.login("u1");
        MainActivity main = startApp();
        HomeWatchFeedFragment following = shown(main, HomeWatchFeedFragment.class);
        // Exactly one FansHolder is expected, and it forms the star row, alongside at least one
        // card.
        waitFor(() -> count(following.getItems(), FansHolder.class) == 1 && count(following.getItems(), CardItemModel.class) > 0);
        assertTrue(lastRequest("watchFeed/list/v2") != null);
        assertTrue(lastRequest("user/listStar") != null);
    }

    @Test public void popularFeedShowsEmptyViewWithoutVideosAndAToastWhenTheRequestFails() throws Exception {
        // An empty videos array in the server state is set before login and start, so the very
        // first Popular load comes back with nothing.
        server.get().state().add("videos", new com.google.gson.JsonArray());
        server.login("u1");
        MainActivity main = startApp();
        HomePopularFeedFragment feed = shown(main, HomePopularFeedFragment.class);
        // An empty answer yields one EmptyModel, no cards and the text of string eb in the
        // fragment's view.
        waitFor(() -> count(feed.getItems(), EmptyModel.class) == 1);
        assertEquals(0, count(feed.getItems(), CardItemModel.class));
        assertTrue(MeTestApp.texts(feed.getView()).contains(main.getString(R.string.eb)));

        // The server can't be reached: pulling to refresh shows the network error toast.
        DevelopPrefs.setServerUrl("http://127.0.0.1:1/");
        StandInServerRule.rebuildClients();
        pull((HomePopularFragment) feed.getParentFragment());
        // The wait passes only once the latest toast's view contains the text of string ed.
        waitFor(() -> ShadowToast.getLatestToast() != null && MeTestApp.texts(ShadowToast.getLatestToast().getView()).contains(main.getString(R.string.ed)));
    }
}
