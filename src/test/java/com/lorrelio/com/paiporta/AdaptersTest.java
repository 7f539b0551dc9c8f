/*
 * Robolectric tests of the list adapters. Each test builds an adapter on model objects, then
 * either lays it out in a 1000×1000 RecyclerView or calls getView directly. It then reads back the
 * text, visibility, checked state or drawable of the rows. The stored "language" preference is set
 * first, because bound rows take their _ca or _es fields from it. Thumbnail and icon requests
 * reach the backend stub, where recordImages logs each path and answers 404, so a failed load is
 * what leaves the placeholder.
 */
package com.lorrelio.com.paiporta;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.BitmapFactory;
import android.graphics.drawable.*;
import android.os.Looper;
import android.view.*;
import android.widget.*;

import androidx.recyclerview.widget.*;

import com.google.gson.Gson;
import com.lorrelio.com.paiporta.adapters.*;
import com.lorrelio.com.paiporta.models.Audiences.Contact;
import com.lorrelio.com.paiporta.models.Drawer.*;
import com.lorrelio.com.paiporta.models.Edicts.*;
import com.lorrelio.com.paiporta.models.Events.Event;
import com.lorrelio.com.paiporta.models.Incidence.*;

import org.junit.Test;

import java.time.Duration;
import java.util.*;
import java.util.function.BooleanSupplier;

public class AdaptersTest extends AppTest {
    /**
     * The eight text ids of an event row, in a fixed order: title and type, then start day, month
     * and time, then end day, month and time. Tests slice it by index, for example 2..7 for the
     * six date fields, with i < 5 meaning a start field.
     */
    private static final int[] EV = {R.id.event_title, R.id.event_type, R.id.event_start_date, R.id.event_start_month,
            R.id.event_start_time, R.id.event_end_date, R.id.event_end_month, R.id.event_end_time};
    private static final String D = "2030-05-14 16:00:00";
    /**
     * Synchronized, because the stub server's handler thread appends paths while the test thread
     * reads the list.
     */
    private final List<String> asked = Collections.synchronizedList(new ArrayList<>());

    private void recordImages() {
        // Logs each requested /img/ path and answers 404 with no body (length -1), so every image
        // load fails and only the request itself is recorded.
        backend.createContext("/img/", x -> { asked.add(x.getRequestURI().getPath()); x.sendResponseHeaders(404, -1); x.close(); });
    }

    private void idle(BooleanSupplier done) throws Exception {
        // Each poll moves the main looper's clock on by 50 ms before checking. await stops after
        // its loop limit without failing, so callers assert afterwards.
        await(() -> { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50)); return done.getAsBoolean(); });
    }

    /**
     * Lets tests write JSON with single quotes: every ' becomes " before Gson parses it, so no
     * value here can hold an apostrophe.
     */
    private static <T> T json(String s, Class<T> c) { return new Gson().fromJson(s.replace('\'', '"'), c); }

    /**
     * Copies into a resizable ArrayList, because Arrays.asList is fixed-size and the drawer test
     * adds to the result.
     */
    private static <T> ArrayList<T> list(T... xs) { return new ArrayList<>(Arrays.asList(xs)); }

    private static Event ev(String start, String end, String thumb) {
        // The ca and es strings end in "-ca" and "-es", which lets
        // languagePicksFieldsInEveryAdapter build its expected text by swapping the suffix.
        return new Event(1, "t-ca", "t-es", "y-ca", "y-es", start, end, thumb);
    }

    private static Edict edict(String thumb) { return new Edict("t-ca", "t-es", "s-ca", "s-es", "2017-05-07 12:35:00", thumb); }

    /**
     * commit writes synchronously, so the next bind already reads the new language.
     */
    private void lang(String l) { prefs.edit().putString("language", l).commit(); }

    private RecyclerView rv(RecyclerView.Adapter<?> a) {
        RecyclerView r = new RecyclerView(app);
        r.setLayoutManager(new LinearLayoutManager(app));
        r.setAdapter(a);
        // Measuring and laying out is what makes the RecyclerView create and bind rows; without
        // it, findViewByPosition finds nothing.
        return lay(r);
    }

    private static <T extends View> T lay(T r) {
        int spec = View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY);
        r.measure(spec, spec);
        r.layout(0, 0, 1000, 1000);
        return r;
    }

    /**
     * Returns null for a position that is not laid out.
     */
    private static View row(RecyclerView r, int i) { return r.getLayoutManager().findViewByPosition(i); }

    private RecyclerView.ViewHolder bind(RecyclerView.Adapter a, RecyclerView.ViewHolder h, int pos) {
        // With no holder given, a new one is created for the adapter's view type at that position,
        // so header items get header holders. Passing an existing holder tests how a recycled row
        // is rebound.
        if (h == null) h = a.createViewHolder(new LinearLayout(app), a.getItemViewType(pos));
        a.bindViewHolder(h, pos);
        return h;
    }

    private static String texts(View v, int... ids) {
        StringJoiner j = new StringJoiner("|");
        // The texts are joined with "|" in the order of the ids, for example
        // "t-ca|y-ca|14|/05|16:00|...".
        for (int id : ids) j.add(((TextView) v.findViewById(id)).getText());
        return j.toString();
    }

    private boolean placeholder(View v, int id) {
        Drawable d = ((ImageView) v.findViewById(id)).getDrawable();
        // Compares pixels with the decoded placeholder resource. Any other drawable type, or a
        // bitmap with different pixels, gives false.
        return d instanceof BitmapDrawable && ((BitmapDrawable) d).getBitmap().sameAs(BitmapFactory.decodeResource(app.getResources(), R.drawable.placeholder));
    }

    private static int shown(View v, int id) { return v.findViewById(id).getVisibility(); }

    /**
     * Both incidence adapters use this same checkbox id, so this helper serves both.
     */
    private static boolean radio(View row) { return ((CompoundButton) row.findViewById(R.id.incidence_category_checkbox)).isChecked(); }

    /** Job 14: EventsAdapter binds an event row (item_event) and asks for its thumbnail. */
    @Test
    public void eventsAdapterBindsEventRow() throws Exception {
        recordImages();
        lang("ca");
        // The end falls on another day than the start, so the end block is shown and filled in.
        View v = row(rv(new EventsAdapter(app, list(ev(D, "2030-05-16 18:30:00", "img/e.png")))), 0);
        // The day and month are separate fields, and the month carries a leading slash: "14" and
        // "/05".
        assertEquals("t-ca|y-ca|14|/05|16:00|16|/05|18:30", texts(v, EV));
        assertEquals(View.VISIBLE, shown(v, R.id.event_layout_end));
        // Waits until the request has been made and the failed load has put the placeholder in
        // place.
        idle(() -> !asked.isEmpty() && placeholder(v, R.id.event_thumbnail));
        // The relative thumbnail "img/e.png" is requested under the backend root, so the server
        // sees the path "/img/e.png".
        assertEquals(list("/img/e.png"), asked);
        assertTrue("a thumbnail that fails to load shows the placeholder", placeholder(v, R.id.event_thumbnail));
    }

    /** Job 15: EdictsAdapter binds an edict row (item_edict) and asks for its thumbnail. */
    @Test
    public void edictsAdapterBindsEdictRow() throws Exception {
        recordImages();
        lang("es");
        View v = row(rv(new EdictsAdapter(app, list(edict("img/d.png")))), 0);
        // The edict date "2017-05-07 12:35:00" shows as "07/05/2017" in the news_date field.
        assertEquals("t-es|s-es|07/05/2017", texts(v, R.id.event_title, R.id.edict_subtitle, R.id.news_date));
        idle(() -> !asked.isEmpty());
        assertEquals(list("/img/d.png"), asked);
    }

    /** Job 16: header title; icon shown; no icon keeps it INVISIBLE; both reset on recycled rows. */
    @Test
    public void drawerAdapterBindsHeaderAndItems() {
        Drawable icon = app.getDrawable(R.drawable.ic_notifications);
        // A header, one item with an icon and one item with a null icon.
        DrawerAdapter a = new DrawerAdapter(app, R.layout.item_drawer_element, list(new DrawerHeader("Menú"),
                new DrawerItem("Edictes", icon), new DrawerItem("Eixir", null)));
        LinearLayout p = new LinearLayout(app);
        assertEquals("Menú", texts(a.getView(0, null, p), R.id.drawer_item_title));
        View withIcon = a.getView(1, null, p), noIcon = a.getView(2, null, p);
        assertEquals("Edictes|Eixir", texts(withIcon, R.id.drawer_item_title) + "|" + texts(noIcon, R.id.drawer_item_title));
        assertSame(icon, ((ImageView) withIcon.findViewById(R.id.drawer_item_icon)).getDrawable());
        int i = R.id.drawer_item_icon;
        assertEquals(View.VISIBLE + " " + View.INVISIBLE, shown(withIcon, i) + " " + shown(noIcon, i));
        // Each view is reused for the other kind of item. The icon row's view must turn INVISIBLE
        // for the icon-less item, and the other must turn VISIBLE, so every bind has to set
        // visibility both ways.
        assertEquals(View.VISIBLE + " " + View.INVISIBLE, shown(a.getView(1, noIcon, p), i) + " " + shown(a.getView(2, withIcon, p), i));
        ArrayList<IDrawerItem> many = list(new DrawerHeader("Menú"));
        // A header plus 30 items overflows 1000 px, so scrolling recycles rows between the header
        // and item layouts.
        for (int k = 0; k < 30; k++) many.add(new DrawerItem("i" + k, null));
        ListView drawer = new ListView(app);
        drawer.setAdapter(new DrawerAdapter(app, R.layout.item_drawer_element, many));
        lay(drawer);
        // Ten scrolls down by 200 px and then ten back up return to the top. Recycled views must
        // still show the header at child 0 and i0 at child 1.
        for (int k = -10; k < 10; k++) drawer.scrollListBy(k < 0 ? 200 : -200);
        assertEquals("Menú|i0", texts(drawer.getChildAt(0), R.id.drawer_item_title) + "|" + texts(drawer.getChildAt(1), R.id.drawer_item_title));
    }

    /** Job 17: ContactSpinnerAdapter binds rows in getView and getDropDownView. */
    @Test
    public void contactSpinnerAdapterBindsBothViews() {
        lang("ca");
        ContactSpinnerAdapter a = new ContactSpinnerAdapter(app, R.layout.item_spinner_contact, list(
                json("{'name':'A','position_ca':'p1','schedule_ca':'h1'}", Contact.class),
                json("{'name':'B','position_ca':'p2','schedule_ca':'h2'}", Contact.class)));
        int[] ids = {R.id.audience_item_name, R.id.audience_item_position, R.id.audience_item_schedule};
        LinearLayout p = new LinearLayout(app);
        assertEquals("B|p2|h2", texts(a.getView(1, null, p), ids));
        // getView and getDropDownView must both bind from the same list, here at different
        // positions.
        assertEquals("A|p1|h1", texts(a.getDropDownView(0, null, p), ids));
    }

    /** Job 18: rows show check states; toggles read back via getCategories; a rebind alters none. */
    @Test
    public void edictSubscriptionsAdapterKeepsCheckStates() {
        lang("ca");
        EdictSubscriptionsAdapter a = new EdictSubscriptionsAdapter(app, list(
                json("{'name_ca':'Obres','checked':true}", EdictCategory.class), json("{'name_ca':'Festes'}", EdictCategory.class)));
        RecyclerView r = rv(a);
        CompoundButton c0 = row(r, 0).findViewById(R.id.edict_category_checkbox), c1 = row(r, 1).findViewById(R.id.edict_category_checkbox);
        assertEquals("Obres true Festes false", c0.getText() + " " + c0.isChecked() + " " + c1.getText() + " " + c1.isChecked());
        c1.performClick();
        // Each click flips its category in the model: category 1 goes on and category 0 goes off,
        // giving "false true".
        c0.performClick();
        assertEquals("false true", a.getCategories().get(0).isChecked() + " " + a.getCategories().get(1).isChecked());
        c1.performClick();
        assertFalse(a.getCategories().get(1).isChecked());
        // Sets category 0 back on in the model only, without touching any view.
        a.getCategories().get(0).check();
        // One holder is bound to row 0 and then to row 1, which changes its checkbox state. If a
        // listener from the first bind fired during the second, category 0 would flip.
        bind(a, bind(a, null, 0), 1);
        assertTrue("rebind changed another category", a.getCategories().get(0).isChecked());
    }

    /** Jobs 19-20: incidence (sub)category rows bind name, unchecked, icon asked at getPath() + icon. */
    @Test
    public void incidenceCategoryAdaptersBindRows() throws Exception {
        recordImages();
        RecyclerView r1 = rv(new IncidenceCategoryAdapter(app, list(json("{'name':'Enllumenat','icon':'img/c.png'}", IncidenceCategory.class))));
        RecyclerView r2 = rv(new IncidenceSubCategoryAdapter(app, list(json("{'name':'Fanal trencat','icon':'img/s.png'}", IncidenceSubCategory.class))));
        assertEquals("Enllumenat|Fanal trencat", texts(row(r1, 0), R.id.incidence_category_title) + "|" + texts(row(r2, 0), R.id.incidence_category_title));
        // Neither adapter has a row selected at first.
        for (RecyclerView r : new RecyclerView[]{r1, r2})
            assertFalse(radio(row(r, 0)));
        idle(() -> asked.size() == 2);
        // The two icon loads may arrive in either order, so the paths are sorted before comparing.
        assertEquals("[/img/c.png, /img/s.png]", new TreeSet<>(asked).toString());
    }

    /** Rule: "es" shows _es fields, "ca" _ca ones, any other language falls back to _ca. */
    @Test
    public void languagePicksFieldsInEveryAdapter() {
        ContactSpinnerAdapter ca = new ContactSpinnerAdapter(app, R.layout.item_spinner_contact, list(json(
                "{'position_ca':'p-ca','position_es':'p-es','schedule_ca':'h-ca','schedule_es':'h-es'}", Contact.class)));
        EdictSubscriptionsAdapter sa = new EdictSubscriptionsAdapter(app, list(json("{'name_ca':'n-ca','name_es':'n-es'}", EdictCategory.class)));
        LinearLayout p = new LinearLayout(app);
        int[] pos = {R.id.audience_item_position, R.id.audience_item_schedule};
        // Each pair is a stored language and the field suffix expected for it; "en" falls back to
        // "ca".
        for (String[] c : new String[][]{{"es", "es"}, {"ca", "ca"}, {"en", "ca"}}) {
            lang(c[0]);
            // New event and edict adapters are built in each round, but sa and ca were built
            // before any language was set. They must therefore read the language when binding, not
            // when built.
            String s = c[1], got = texts(bind(new EventsAdapter(app, list(ev(D, null, null))), null, 0).itemView, EV[0], EV[1])
                    + "|" + texts(bind(new EdictsAdapter(app, list(edict(null))), null, 0).itemView, R.id.event_title, R.id.edict_subtitle)
                    + "|" + texts(bind(sa, null, 0).itemView, R.id.edict_category_checkbox)
                    + "|" + texts(ca.getView(0, null, p), pos) + "|" + texts(ca.getDropDownView(0, null, p), pos);
            // For "es" the expected text becomes "t-es|y-es|t-es|s-es|n-es|p-es|h-es|p-es|h-es".
            assertEquals(c[0], "t-|y-|t-|s-|n-|p-|h-|p-|h-".replace("-", "-" + s), got);
        }
    }

    /** Rule: a "null", null or empty thumbnail shows the placeholder. */
    @Test
    public void missingThumbnailShowsPlaceholder() throws Exception {
        // The thumbnail as the text "null", as a null reference and as an empty string.
        for (String t : new String[]{"null", null, ""}) {
            View e = bind(new EventsAdapter(app, list(ev(D, null, t))), null, 0).itemView;
            View d = bind(new EdictsAdapter(app, list(edict(t))), null, 0).itemView;
            idle(() -> placeholder(e, R.id.event_thumbnail) && placeholder(d, R.id.edict_thumbnail));
            assertTrue("thumbnail " + t, placeholder(e, R.id.event_thumbnail) && placeholder(d, R.id.edict_thumbnail));
        }
    }

    /** Rule: end block hidden on the same date or without end (end copies start), shown on another date. */
    @Test
    public void eventEndBlockFollowsEndDate() {
        String s = "2030-05-14 10:00:00";
        // Five cases: an end on the same day, an end on a later day, an end with no start, neither
        // date, and a start with no end.
        EventsAdapter a = new EventsAdapter(app, list(ev(s, "2030-05-14 12:00:00", null), ev(s, "2030-06-14 12:00:00", null),
                ev(null, "2030-06-14 12:00:00", null), ev(null, null, null), ev(s, null, null)));
        // One holder is rebound for every position, so each bind must set the end block's
        // visibility both ways.
        RecyclerView.ViewHolder h = bind(a, null, 0);
        String seen = "";
        for (int pos = 0; pos < 5; pos++) seen += shown(bind(a, h, pos).itemView, R.id.event_layout_end) + " ";
        // An end date with no start still shows the end block (position 2); a missing end hides it
        // (positions 3 and 4).
        assertEquals(View.GONE + " " + View.VISIBLE + " " + View.VISIBLE + " " + View.GONE + " " + View.GONE + " ", seen);
        // After the last bind (start only), the end fields copy the start, so "14|/05|10:00"
        // appears twice.
        assertEquals("14|/05|10:00|14|/05|10:00", texts(h.itemView, Arrays.copyOfRange(EV, 2, 8)));
    }

    /** Rule: future event: start fields event_dates_before, end ones _after; past: the reverse. */
    @Test
    public void eventDateColoursFollowStart() {
        int before = app.getColor(R.color.event_dates_before), after = app.getColor(R.color.event_dates_after);
        EventsAdapter a = new EventsAdapter(app, list(ev("2099-05-14 10:00:00", "2099-05-16 12:00:00", null),
                ev("2000-05-14 10:00:00", "2000-05-16 12:00:00", null)));
        RecyclerView.ViewHolder h = bind(a, null, 0);
        // Going back from the past event to the future one checks that colours are reset on
        // rebind, not only set once.
        for (int pos : new int[]{0, 1, 0}) {
            bind(a, h, pos);
            for (int i = 2; i < 8; i++)
                assertEquals(pos + "/" + i, (i < 5) == (pos == 0) ? before : after, ((TextView) h.itemView.findViewById(EV[i])).getCurrentTextColor());
        }
    }

    /** Rule: a getIsHeader item uses item_event_header; the next row still binds. */
    @Test
    public void eventHeaderUsesHeaderLayout() {
        lang("ca");
        // Only isHeader is set; every other field of that event stays null.
        RecyclerView r = rv(new EventsAdapter(app, list(json("{'isHeader':true}", Event.class), ev(D, null, null))));
        assertTrue(r.getChildViewHolder(row(r, 0)) instanceof EventsAdapter.EventHeaderViewHolder);
        // The header layout's root is a single view, not a group.
        assertFalse(row(r, 0) instanceof ViewGroup);
        assertEquals("t-ca", texts(row(r, 1), R.id.event_title));
    }

    /** Rule: single selection by RadioButton or row click; mSelectedItem follows. */
    @Test
    public void categoryAdaptersKeepSingleSelection() throws Exception {
        // Empty JSON leaves the name and icon null; the same object fills all three rows.
        IncidenceCategory c = json("{}", IncidenceCategory.class);
        IncidenceSubCategory s = json("{}", IncidenceSubCategory.class);
        for (RecyclerView.Adapter<?> a : Arrays.<RecyclerView.Adapter<?>>asList(new IncidenceCategoryAdapter(app, list(c, c, c)),
                new IncidenceSubCategoryAdapter(app, list(s, s, s)))) {
            RecyclerView r = rv(a);
            for (int pick = 0; pick < 3; pick++) {
                View target = row(r, pick);
                (pick == 2 ? target : target.findViewById(R.id.incidence_category_checkbox)).performClick();
                // Laying out again lets the rows rebind with the new selection.
                lay(r);
                // getField only finds public fields, so mSelectedItem has to stay public for this
                // read.
                assertEquals(pick, a.getClass().getField("mSelectedItem").getInt(a));
                for (int i = 0; i < 3; i++)
                    assertEquals(a + " " + i, i == pick, radio(row(r, i)));
            }
        }
    }
}
