/*
 * Checks the generated data-binding mapper, ChalAdapter rows, GestureEvent's direction rules and
 * the exit and card dialogs, each on a plain Activity built per test instance. No server is
 * involved.
 */
package com.utils;

import static com.galroro.TestHelp.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Activity;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.style.AbsoluteSizeSpan;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

import com.galroro.DataBinderMapperImpl;
import com.galroro.R;
import com.galroro.databinding.ListLayoutBinding;
import com.galroro.databinding.MyAnimBinding;
import com.rendara.data.UsrInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The layouts' bindings, the channel rows and gestures and the dialogs.
 */
@RunWith(RobolectricTestRunner.class)
public class ViewsTest {
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    private final LayoutInflater inflater = LayoutInflater.from(activity);

    @Test
    public void everyLayoutIsBoundByItsTagAndAWrongTagIsRefused() {
        DataBinderMapperImpl mapper = new DataBinderMapperImpl();
        int[] layouts = {R.layout.bottom_layout, R.layout.center_load_layout, R.layout.epg_item, R.layout.exit_layout,
                R.layout.kind_item, R.layout.left_anim_layout, R.layout.list_layout, R.layout.live_loading,
                R.layout.login_layout, R.layout.scroll_text};
        // Each inflated root must bind to itself, and its tag "layout/<name>_0" must map back to
        // the layout id.
        for (int layout : layouts) {
            View root = inflater.inflate(layout, null);
            ViewDataBinding binding = mapper.getDataBinder(null, root, layout);
            assertEquals(root, binding.getRoot());
            assertEquals(layout, mapper.getLayoutId("layout/" + activity.getResources().getResourceEntryName(layout) + "_0"));
        }
        ListLayoutBinding list = (ListLayoutBinding) mapper.getDataBinder(null, inflater.inflate(R.layout.list_layout, null), R.layout.list_layout);
        assertEquals(R.id.chal_list, list.chalList.getId());
        assertEquals(R.id.right_arrow, list.rightArrow.getId());

        FrameLayout parent = new FrameLayout(activity);
        inflater.inflate(R.layout.my_anim, parent, true);
        // my_anim has three root views, so it is bound through the array overload.
        View[] roots = {parent.getChildAt(0), parent.getChildAt(1), parent.getChildAt(2)};
        MyAnimBinding anim = (MyAnimBinding) mapper.getDataBinder(null, roots, R.layout.my_anim);
        assertEquals(R.id.input_id, anim.inputId.getId());
        // loginUiV is a view stub, and its binding only exists after the stub is inflated.
        anim.loginUiV.getViewStub().inflate();
        assertEquals(R.id.load_text, ((com.galroro.databinding.LoginLayoutBinding) anim.loginUiV.getBinding()).loadText.getId());

        View wrong = inflater.inflate(R.layout.epg_item, null);
        // A tag from another layout makes the mapper throw. A layout with no binder gives null,
        // the array overload gives null for a single-root layout, and BR id 0 maps to "_all".
        wrong.setTag("layout/kind_item_0");
        try {
            mapper.getDataBinder(null, wrong, R.layout.epg_item);
            fail("a wrong tag is refused");
        } catch (IllegalArgumentException expected) {
        }
        assertNull(mapper.getDataBinder(null, wrong, R.layout.register_card_layout));
        assertNull(mapper.getDataBinder(null, new View[]{wrong}, R.layout.epg_item));
        assertEquals("_all", mapper.convertBrIdToString(0));
    }

    @Test
    public void channelRowsShowNumberAndNameAndMarkThePlayingOne() {
        List<Chal> chals = new ArrayList<>();
        for (String name : Arrays.asList("One", "Two")) {
            Chal chal = new Chal();
            // Ids are 1 and 2, so the rows read "1 One" and "2 Two". Only the row whose name
            // matches setCurName shows the play mark, and a null list counts as empty.
            chal.setId(chals.size() + 1);
            chal.setName(name);
            chals.add(chal);
        }
        ChalAdapter adapter = new ChalAdapter(chals);
        adapter.setCurName("Two");
        MListView list = new MListView(activity, null);
        View first = adapter.getView(0, null, list);
        View second = adapter.getView(1, null, list);
        assertEquals("1 One", ((TextView) first.findViewById(R.id.channelName)).getText().toString());
        assertEquals(View.INVISIBLE, first.findViewById(R.id.imgPlayTag).getVisibility());
        assertEquals(View.VISIBLE, second.findViewById(R.id.imgPlayTag).getVisibility());
        assertEquals(0, new ChalAdapter(null).getCount());
    }

    @Test
    public void gesturesGiveTheDirectionOrNoneForATap() {
        // Vertical movement dominates here: a 5 px drift over 200 px is still up, as is a straight
        // line. A move of 200 in both axes counts as a diagonal, and a 10 px move in each axis
        // counts as a tap, giving -1.
        assertEquals(GestureEvent.EVENT_MOVE_UP, direction(100, 300, 105, 100));
        assertEquals(GestureEvent.EVENT_MOVE_DOWN, direction(100, 100, 95, 300));
        assertEquals(GestureEvent.EVENT_MOVE_UP, direction(100, 300, 100, 100));
        assertEquals(GestureEvent.EVENT_MOVE_RIGHT, direction(100, 100, 300, 110));
        assertEquals(GestureEvent.EVENT_MOVE_LEFT, direction(300, 100, 100, 90));
        assertEquals(GestureEvent.EVENT_MOVE_RIGHT_UP, direction(100, 300, 300, 100));
        assertEquals(GestureEvent.EVENT_MOVE_LEFT_DOWN, direction(300, 100, 100, 300));
        assertEquals(-1, direction(100, 100, 110, 90));
    }

    private static int direction(float x1, float y1, float x2, float y2) {
        // Both events carry time 0, so only their coordinates affect the result.
        return GestureEvent.getEventDirection(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x1, y1, 0),
                MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x2, y2, 0));
    }

    @Test
    public void exitDialogShowsTheAccountAndExitsOrStays() {
        UsrInfo.Ins().setUsrID("C1");
        UsrInfo.Ins().setExpire("12 days");
        List<Boolean> results = new ArrayList<>();
        ExitDialog dialog = new ExitDialog(activity, R.style.DialogStyle);
        dialog.setOnResultListener(results::add);
        dialog.show();
        String shown = texts(dialog.getWindow().getDecorView());
        // Shows the account values set on UsrInfo just above. Exit reports true once, and
        // "setting" closes the dialog without adding a result.
        assertTrue(shown, shown.contains("[Exit Live TV?][Version 20200811][User ID: C1][Valid for: 12 days]"));
        dialog.findViewById(R.id.exit_exit).performClick();
        assertEquals(Arrays.asList(true), results);
        dialog.findViewById(R.id.exit_setting).performClick();
        assertFalse(dialog.isShowing());
        assertEquals(1, results.size());
    }

    @Test
    @Config(qualifiers = "xhdpi")
    public void cardDialogHandsOnTheTrimmedCardAndWhetherToPay() {
        List<String> results = new ArrayList<>();
        CardDialog dialog = new CardDialog(activity, R.style.DialogStyle);
        dialog.setOnResultListener((id, ps, isPay) -> results.add(id + "/" + ps + "/" + isPay));
        dialog.show();
        EditText id = dialog.findViewById(R.id.card_id_input);
        EditText ps = dialog.findViewById(R.id.card_ps_input);
        assertEquals("Card number", id.getHint().toString());
        id.setText(" 1234 ");
        ps.setText("5678");
        dialog.findViewById(R.id.card_input_submit).performClick();
        dialog.show();
        assertEquals("", id.getText().toString());
        id.setText("9");
        dialog.findViewById(R.id.card_input_cancel).performClick();
        // The submitted number is trimmed, and showing the dialog again clears the fields. Cancel
        // reports what was typed, with an empty password and false.
        assertEquals(Arrays.asList("1234/5678/true", "9//false"), results);

        AbsoluteSizeSpan hintSize = ((Spanned) id.getHint()).getSpans(0, 1, AbsoluteSizeSpan.class)[0];
        TextPaint paint = new TextPaint();
        paint.density = activity.getResources().getDisplayMetrics().density;
        hintSize.updateDrawState(paint);
        // The hint carries an AbsoluteSizeSpan whose size, drawn at the screen density, must equal
        // the dimension resource within half a pixel.
        assertEquals(activity.getResources().getDimension(R.dimen.card_id_input_hint_textsize), paint.getTextSize(), 0.5);

        dialog.show();
        dialog.findViewById(R.id.card_input_submit).performClick();
        dialog.show();
        dialog.onBackPressed();
        dialog.show();
        dialog.findViewById(R.id.card_input_submit).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        dialog.show();
        dialog.findViewById(R.id.card_input_cancel).performClick();
        assertFalse(dialog.isShowing());
        // With empty fields, submit gives true, back gives false, a bare ACTION_DOWN on submit
        // gives true and cancel gives false.
        assertEquals(Arrays.asList("//true", "//false", "//true", "//false"), results.subList(2, results.size()));
    }
}
