package tv.fenvavex.xdtv.presentation.module.search;

import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.os.Looper;
import android.widget.EditText;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.Arrays;

import tv.fenvavex.xdtv.MeTestApp;
import tv.fenvavex.xdtv.R;
import tv.fenvavex.xdtv.data.StandInServerRule;
import tv.fenvavex.xdtv.presentation.module.main.view.MainActivity;
import tv.fenvavex.xdtv.presentation.module.subject.main.SubjectDetailActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job "Search": from the Discover tab; users and subjects/templates, paging, opening a result, empty query. */
@RunWith(RobolectricTestRunner.class)
public class SearchTest {

    @Rule public StandInServerRule server = new StandInServerRule();

    /** Result rows of this type in the screen's list (its adapter sits inside the footer adapter). */
    private static int rows(SearchActivity search, Class<?> type) {
        try {
            java.lang.reflect.Field f = SearchActivity.class.getDeclaredField("items");
            f.setAccessible(true);
            int n = 0;
            for (Object item : (java.util.List<?>) f.get(search)) if (type.isInstance(item)) n++;
            return n;
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void searchesUsersAndSubjectsAndOpensAResult() {
        JsonArray users = server.get().state().getAsJsonArray("users");
        for (int i = 0; i < 10; i++) {
            JsonObject u = users.get(3).getAsJsonObject().deepCopy();
            u.addProperty("uid", "e" + i);
            u.addProperty("name", "Eden " + i);
            users.add(u);
        }
        SearchActivity search = openSearch();
        RecyclerView results = search.findViewById(R.id.wa);
        EditText query = search.findViewById(R.id.w5);

        // Users first: "e" finds Ben, Cleo, Eve and the ten added, ten a page.
        query.setText(" e ");
        MeTestApp.waitFor(() -> rows(search, tv.fenvavex.xdtv.data.net.model.SearchUser.class) == 10);
        // Frames (and so layout) run only as the clock moves on.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        results.scrollBy(0, 100000);
        MeTestApp.waitFor(() -> rows(search, tv.fenvavex.xdtv.data.net.model.SearchUser.class) == 13);

        // Subjects and templates for the same words.
        ((TabLayout) search.findViewById(R.id.wc)).getTabAt(0).select();
        MeTestApp.waitFor(() -> rows(search, tv.fenvavex.xdtv.data.net.model.SearchSubject.class) == 3);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertTrue(MeTestApp.texts(results).toString(), MeTestApp.texts(results).containsAll(Arrays.asList("Noodles at home", "Breakfast", "Three shots of a meal")));

        // An empty query asks nothing and shows the empty row.
        query.setText("  ");
        MeTestApp.waitFor(() -> rows(search, tv.fenvavex.xdtv.presentation.module.common.empty.EmptyModel.class) == 1);
        for (String asked : MeTestApp.requests(server, "GET search/")) assertTrue(asked, asked.contains("kw=e,"));

        query.setText("Breakfast");
        MeTestApp.waitFor(() -> rows(search, tv.fenvavex.xdtv.data.net.model.SearchSubject.class) == 1);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        results.getChildAt(0).performClick();
        Intent open = MeTestApp.nextIntent();
        assertEquals(SubjectDetailActivity.class.getName(), open.getComponent().getClassName());
    }

    @Test
    public void clearingTheQueryDropsTheAnswerStillOnItsWay() throws Exception {
        SearchActivity search = openSearch();
        EditText query = search.findViewById(R.id.w5);

        // Cleared once the server has the search for "e", before its answer is shown.
        query.setText("e");
        for (int i = 0; i < 500 && MeTestApp.requests(server, "GET search/").isEmpty(); i++) Thread.sleep(10);
        query.setText("");
        for (int i = 0; i < 50; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(20);
        }
        assertEquals(0, rows(search, tv.fenvavex.xdtv.data.net.model.SearchUser.class));
        assertEquals(1, rows(search, tv.fenvavex.xdtv.presentation.module.common.empty.EmptyModel.class));
    }

    /** Ann opens search from the Discover tab; it starts on the users' tab. */
    private SearchActivity openSearch() {
        MeTestApp.login(server, "u1");
        MainActivity main = MeTestApp.startApp();
        main.findViewById(R.id.n7).performClick();
        main.findViewById(R.id.w8).performClick();
        SearchActivity search = MeTestApp.next();
        MeTestApp.waitFor(() -> ((TabLayout) search.findViewById(R.id.wc)).getSelectedTabPosition() == 1);
        return search;
    }
}
