/*
 * Exercises MainActivity and the screens it opens under Robolectric: the navigation drawer and its
 * rows, the toolbar clock and options menu, the help intro, and the rating, feedback and invite
 * prompts. Each launch destroys the previous MainActivity controller and builds a fresh one. It
 * then increments starts and drains the recorded start intents into a list of screen names.
 * launches therefore tags every opened prompt with the number of the start that opened it. Prompts
 * are checked only through these intents; to test a prompt's own behaviour, the test builds that
 * activity directly.
 */
package com.draritro.kitchentimer;

import android.app.Activity;
import android.app.Application;
import android.app.Fragment;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.SystemClock;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextClock;
import android.widget.TextView;

import com.draritro.kitchentimer.settings.ApplianceListFragment;
import com.draritro.kitchentimer.settings.DishListFragment;
import com.draritro.kitchentimer.settings.SettingsFragment;
import com.draritro.kitchentimer.settings.SuggestFragment;
import com.draritro.kitchentimer.settings.TimerListFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The start screen, its left menu, clock and options menu, the help intro and the prompts counted at each start. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

    /**
     * Robolectric's application; its shadow records started activities, and its resources supply
     * the colors compared below.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    private ActivityController<MainActivity> controller;
    private MainActivity main;
    /**
     * Launches made so far in this test; JUnit creates a new instance for each test, so the count
     * starts at 0.
     */
    private int starts;

    @Test
    public void firstStartShowsTimersWithTheMenuAndOpensHelp() {
        // The first start is expected to open only the help intro and to land on the timer list.
        assertEquals(Arrays.asList("1:HelpActivity"), launches(1));
        assertTrue(shown() instanceof TimerListFragment);
        RecyclerView rows = (RecyclerView) main.findViewById(R.id.list);
        // The menu lays out six child views while five titles are expected back from
        // Screens.texts.
        assertEquals(6, rows.getChildCount());
        assertEquals(Arrays.asList("Timers", "Appliances", "Dishes", "Settings", "Exit"), Screens.texts(rows));
        // The selected row's title uses the accent color and the other rows the normal nav color;
        // Timers is the row selected at start.
        assertEquals(color(R.color.colorAccent), title(0).getCurrentTextColor());
        assertEquals(color(R.color.colorLeftNavTextNormal), title(1).getCurrentTextColor());
        assertFalse(drawer().isDrawerOpen(GravityCompat.START));
    }

    @Test
    public void helpIntroShowsItsEightSlidesAndDoneReturns() {
        String[] titles = {"Welcome to Kitchen Timer Pro", "Two Tap Timer !!", "Pause, Resume, Stop !!",
                "Snooze from notification", "Snooze....", "My Appliances and Dishes", "More settings", "Please rate us"};
        String[] texts = {"Kitchen Timer, a reliable", "You can set duration", "You can pause, resume",
                "You can also snooze", "By default, you will", "You can add your dishes", "These are very useful",
                "Thank you for using"};
        int[] images = {R.drawable.home_icon, R.drawable.help_screen_1, R.drawable.help_screen_2, R.drawable.help_screen_3,
                R.drawable.help_screen_4, R.drawable.help_screen_5, R.drawable.help_screen_6, R.drawable.helpscreen_7};
        HelpActivity help = Robolectric.buildActivity(HelpActivity.class).setup().get();
        // Each pass checks slide i and then taps NEXT, or DONE on the eighth; the intro must stay
        // open until DONE.
        for (int i = 0; i < 8; i++) {
            List<String> seen = Screens.texts(help);
            assertEquals(titles[i], seen.get(0));
            assertTrue(seen.get(1), seen.get(1).startsWith(texts[i]));
            // Index 3 of the on-screen texts holds the page counter, for example "3 / 8" on the
            // third slide.
            assertEquals((i + 1) + " / 8", seen.get(3));
            TextView title = find(help.getWindow().getDecorView(), TextView.class, titles[i]);
            ViewGroup slide = (ViewGroup) title.getParent();
            // The title's parent is the slide; its child 0 holds the image and child 2 the body
            // text.
            assertEquals(images[i], shadowOf(((ImageView) slide.getChildAt(0)).getDrawable()).getCreatedFromResId());
            assertEquals(color(R.color.colorPrimary), ((ColorDrawable) slide.getBackground()).getColor());
            assertEquals(color(R.color.textColorPrimary), title.getCurrentTextColor());
            assertEquals(color(R.color.colorWhite), ((TextView) slide.getChildAt(2)).getCurrentTextColor());
            assertFalse(help.isFinishing());
            find(help.getWindow().getDecorView(), TextView.class, i < 7 ? "NEXT" : "DONE").performClick();
        }
        assertTrue(help.isFinishing());
    }

    @Test
    public void helpIntroSkipReturns() {
        HelpActivity help = Robolectric.buildActivity(HelpActivity.class).setup().get();
        find(help.getWindow().getDecorView(), TextView.class, "SKIP").performClick();
        assertTrue(help.isFinishing());
    }

    @Test
    public void menuRowsShowTheirScreensAndExitCloses() {
        launch();
        Class<?>[] screens = {ApplianceListFragment.class, DishListFragment.class, SettingsFragment.class, TimerListFragment.class};
        // Rows 1, 2, 3 and 0 pair with the fragments above; ending on Timers checks that the
        // selection can return to the first row.
        int[] rows = {1, 2, 3, 0};
        for (int i = 0; i < rows.length; i++) {
            openMenu();
            row(rows[i]).performClick();
            Screens.settle();
            assertTrue(screens[i].getSimpleName(), screens[i].isInstance(shown()));
            assertEquals(color(R.color.colorAccent), title(rows[i]).getCurrentTextColor());
            assertFalse(drawer().isDrawerOpen(GravityCompat.START));
        }
        openMenu();
        // Row 5 closes the app by finishing MainActivity.
        row(5).performClick();
        assertTrue(main.isFinishing());
    }

    @Test
    public void backWithTheMenuOpenClosesItAndSelectsTimers() {
        launch();
        openMenu();
        row(2).performClick();
        openMenu();
        // With the drawer open, back closes it and also returns to the timer list even though
        // Dishes was chosen; only the next back finishes the activity.
        main.onBackPressed();
        Screens.settle();
        assertFalse(drawer().isDrawerOpen(GravityCompat.START));
        assertTrue(shown() instanceof TimerListFragment);
        assertEquals(color(R.color.colorAccent), title(0).getCurrentTextColor());
        assertEquals(color(R.color.colorLeftNavTextNormal), title(2).getCurrentTextColor());
        assertFalse(main.isFinishing());
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }

    @Test
    public void clockTapFlipsItsFormatAndTheChoiceSurvivesARestart() {
        launch();
        TextClock clock = (TextClock) main.findViewById(R.id.navClock);
        // The first launch shows a 12-hour format with seconds and AM/PM, and a tap switches it to
        // k:mm:ss.
        assertEquals("hh:mm:ss a", clock.getFormat12Hour().toString());
        assertTrue(clock.getText().toString(), clock.getText().toString().matches("\\d\\d:\\d\\d:\\d\\d [AP]M"));
        clock.performClick();
        assertEquals("k:mm:ss", clock.getFormat12Hour().toString());
        // The second launch rebuilds MainActivity, so the 24-hour choice must have been stored,
        // not just kept in the view.
        launch();
        clock = (TextClock) main.findViewById(R.id.navClock);
        assertEquals("k:mm:ss", clock.getFormat12Hour().toString());
        // The k pattern has no leading zero, so the hour may have one or two digits.
        assertTrue(clock.getText().toString(), clock.getText().toString().matches("\\d{1,2}:\\d\\d:\\d\\d"));
        clock.performClick();
        assertEquals("hh:mm:ss a", clock.getFormat12Hour().toString());
    }

    @Test
    public void suggestShowsItsScreen() {
        launch();
        option(R.id.action_suggest);
        assertTrue(shown() instanceof SuggestFragment);
        assertTrue(Screens.texts(main).contains(main.getString(R.string.txt_SuggestDesc)));
        main.findViewById(R.id.btnSuggest).performClick();
        // The started intent wraps the mail intent as its EXTRA_INTENT, as a chooser does.
        Intent mail = shadowOf(app).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertEquals("support@mail.example", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
    }

    @Test
    public void moreAppsOpensTheDeveloperPageOrSaysNothingCanOpenIt() {
        launch();
        option(R.id.action_moreapps);
        Intent page = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, page.getAction());
        assertEquals("https://play.google.com/store/apps/developer?id=Sample+Developer", page.getDataString());
        // With checkActivities on, Robolectric throws when no activity can handle a start, so the
        // second tap exercises the toast fallback.
        shadowOf(app).checkActivities(true);
        option(R.id.action_moreapps);
        assertEquals(main.getString(R.string.txt_MarketNA), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void helpItemOpensTheIntro() {
        launch();
        option(R.id.action_help);
        assertEquals(HelpActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void ratingPopupOpensOnTheFifthStartUntilRatedAndAboveTwoOpensTheStore() {
        // Help opens at start 1, the community invite at start 2 and the rating popup at start 5.
        assertEquals(Arrays.asList("1:HelpActivity", "2:GoogleCommunityInviteActivity", "5:RatingPopupActivity"), launches(5));
        RatingPopupActivity popup = Robolectric.buildActivity(RatingPopupActivity.class).setup().get();
        // Three stars is above two, so the store page is expected to open and the popup to close.
        rate(popup, 3);
        assertEquals("market://details?id=com.draritro.kitchentimer", shadowOf(app).getNextStartedActivity().getDataString());
        assertTrue(popup.isFinishing());
        // launches(6) covers starts 6 to 11; without the rating, start 11 would show the popup
        // again.
        assertFalse(launches(6).contains("11:RatingPopupActivity"));
    }

    @Test
    public void ratingOfTwoOpensFeedbackWhoseCloseThanks() {
        launch();
        RatingPopupActivity popup = Robolectric.buildActivity(RatingPopupActivity.class).setup().get();
        // Two stars is expected to lead to feedback rather than the store.
        rate(popup, 2);
        assertTrue(popup.isFinishing());
        assertEquals(FeedbackPopupActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        FeedbackPopupActivity feedback = Robolectric.buildActivity(FeedbackPopupActivity.class).setup().get();
        feedback.findViewById(R.id.invite_friends_close).performClick();
        assertEquals(feedback.getString(R.string.txt_Thanks), ShadowToast.getTextOfLatestToast());
        assertTrue(feedback.isFinishing());
    }

    @Test
    public void inviteFriendsOpensOnTheTwelfthStartAndItsImageSharesTheStoreLink() {
        // Twelve starts end with the invite-friends screen at start 12.
        assertEquals("12:InviteFriendsActivity", last(launches(12)));
        InviteFriendsActivity invite = Robolectric.buildActivity(InviteFriendsActivity.class).setup().get();
        invite.findViewById(R.id.invite_friends_image).performClick();
        Intent share = shadowOf(app).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        // The shared text is the store link for this app's package.
        assertEquals("https://play.google.com/store/apps/details?id=com.draritro.kitchentimer", share.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void communityInviteOpensOnTheSecondStartUntilItsImageIsTapped() {
        assertEquals(Arrays.asList("1:HelpActivity", "2:GoogleCommunityInviteActivity"), launches(2));
        GoogleCommunityInviteActivity invite = Robolectric.buildActivity(GoogleCommunityInviteActivity.class).setup().get();
        // Tapping the image opens the community page; the next check shows that the invite then
        // stops coming back.
        invite.findViewById(R.id.invite_friends_image).performClick();
        assertEquals("https://community.example/deals/posts/", shadowOf(app).getNextStartedActivity().getDataString());
        // launches(7) covers starts 3 to 9; only the rating popup opens, at start 5, and start 9
        // no longer brings the community invite.
        assertEquals(Arrays.asList("5:RatingPopupActivity"), launches(7));
    }

    /** Counting rules: help on the first start only; rating every 6 starts, invite every 13, community twice in 16. */
    @Test
    public void promptsFollowTheirCyclesOverStarts() {
        // Worked cycle: rating at 5, 11, 17 and 23; invite at 12 and 25; community at 2 and 9,
        // then again 16 starts later at 18 and 25. At start 25 the invite is started before the
        // community screen.
        assertEquals(Arrays.asList("1:HelpActivity", "2:GoogleCommunityInviteActivity", "5:RatingPopupActivity",
                "9:GoogleCommunityInviteActivity", "11:RatingPopupActivity", "12:InviteFriendsActivity",
                "17:RatingPopupActivity", "18:GoogleCommunityInviteActivity", "23:RatingPopupActivity",
                "25:InviteFriendsActivity", "25:GoogleCommunityInviteActivity"), launches(25));
    }

    /** Starts the app again as the launcher does (the previous start closed); names the screens it opened, in order. */
    private List<String> launch() {
        // Destroying the previous controller first makes each launch a fresh app start, as if the
        // previous start had closed.
        if (controller != null) controller.pause().stop().destroy();
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        main = controller.get();
        Screens.settle();
        starts++;
        List<String> opened = new ArrayList<>();
        // getNextStartedActivity returns and removes the latest recorded start first, so adding at
        // index 0 restores the order in which the screens were started; only the simple class name
        // is kept.
        for (Intent i; (i = shadowOf(app).getNextStartedActivity()) != null; ) {
            String name = i.getComponent().getClassName();
            opened.add(0, name.substring(name.lastIndexOf('.') + 1));
        }
        return opened;
    }

    /** Starts the app n times; lists "start:Screen" for every screen those starts opened. */
    private List<String> launches(int n) {
        List<String> opened = new ArrayList<>();
        for (int i = 0; i < n; i++) {
            // starts is read after launch has incremented it, so each name is tagged with the
            // start that opened it.
            for (String name : launch()) opened.add(starts + ":" + name);
        }
        return opened;
    }

    private static String last(List<String> list) {
        // Throws on an empty list.
        return list.get(list.size() - 1);
    }

    private Fragment shown() {
        // The fragment now in the container is the screen the menu selected.
        return main.getFragmentManager().findFragmentById(R.id.container);
    }

    private DrawerLayout drawer() {
        // The drawer is taken as the first child of the content root.
        return (DrawerLayout) ((ViewGroup) main.findViewById(android.R.id.content)).getChildAt(0);
    }

    private void openMenu() {
        // The first ImageButton inside the toolbar is the navigation button that opens the drawer.
        find(main.findViewById(R.id.toolbar), ImageButton.class, null).performClick();
        assertTrue(drawer().isDrawerOpen(GravityCompat.START));
    }

    private View row(int position) {
        // Fails with a null dereference if that position has no laid-out view holder.
        return ((RecyclerView) main.findViewById(R.id.list)).findViewHolderForAdapterPosition(position).itemView;
    }

    private TextView title(int position) {
        return (TextView) row(position).findViewById(R.id.navTitle);
    }

    private void option(int id) {
        ((Toolbar) main.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(id, 0);
        Screens.settle();
    }

    private int color(int id) {
        // Resolves a color resource to its ARGB int so it can be compared with view colors.
        return ContextCompat.getColor(app, id);
    }

    /** Taps the star of the given rating and lifts the finger, as a user rates. */
    private static void rate(Activity popup, int stars) {
        RatingBar bar = (RatingBar) popup.findViewById(R.id.ratingbar);
        // stars minus 0.5, divided by 5, aims at the middle of the chosen star within the padded
        // width; for example a width of 100, no padding and 3 stars give x = 50.
        float x = bar.getPaddingLeft() + (bar.getWidth() - bar.getPaddingLeft() - bar.getPaddingRight()) * (stars - 0.5f) / 5;
        long now = SystemClock.uptimeMillis();
        bar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, bar.getHeight() / 2f, 0));
        // An up event 50 ms later at the same point completes the tap, and the rating bar takes
        // its rating from this down/up pair.
        bar.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, bar.getHeight() / 2f, 0));
    }

    /** The first view of the type under root (with this text, for a TextView when text is given). */
    private static <T extends View> T find(View root, Class<T> type, String text) {
        // Root is checked before its children, so the first match in depth-first pre-order wins.
        // Text is compared only when it is given, and then type must be a TextView kind or the
        // cast fails.
        if (type.isInstance(root) && (text == null || text.equals(((TextView) root).getText().toString()))) {
            return type.cast(root);
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T found = find(((ViewGroup) root).getChildAt(i), type, text);
                if (found != null) return found;
            }
        }
        // Null when no view under root matches.
        return null;
    }
}
