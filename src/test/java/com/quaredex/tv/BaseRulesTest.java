/*
 * Robolectric tests for the user bean's derived getters, the pooled preferences helper and the
 * widget row filler, run against the application context and real layouts.
 */
package com.quaredex.tv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.quaredex.tv.bean.User;
import com.quaredex.tv.sharedp.SPUtil;
import com.quaredex.tv.views.WidgetUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Rules in first-commit code that later jobs rest on: User, SPUtil, WidgetUtil. */
@RunWith(RobolectricTestRunner.class)
public class BaseRulesTest {

    @Test
    public void userMapsHeadPicCodesMoneyAndExperience() {
        User user = new User();
        // "head_three" maps to index 2 and the third avatar drawable, and "head_default" maps to
        // the default avatar.
        user.setHeadPicCode("head_three");
        assertEquals(2, user.getHeadPicNum());
        assertEquals(R.drawable.avatar03, user.getHeadPicResourceId());
        user.setHeadPicCode("head_default");
        assertEquals(R.drawable.default_avatar, user.getHeadPicResourceId());

        // Money shows as a whole number: "12.7" drops its fraction to "12", and an empty string
        // reads as "0".
        user.money = "12.7";
        assertEquals("12", user.getMoney());
        user.money = "";
        assertEquals("0", user.getMoney());

        // With exp 350 between the level marks 200 and 500, the level gap is 500 - 200 = 300 and
        // the progress into the level is 350 - 200 = 150.
        user.exp = "350";
        user.expThisLevel = "200";
        user.expNextLevel = "500";
        assertEquals(300, user.getExpTwoLevelGap());
        assertEquals(150, user.getExpInLevelNext());
    }

    @Test
    public void spUtilPoolsPerNameAndTypedDefaults() {
        // init pools one instance per file name: the plain call, getInstance and "descript" all
        // give the same object, while the Emoji file is separate, so its value stays out of main.
        SPUtil main = SPUtil.init(RuntimeEnvironment.getApplication());
        assertSame(main, SPUtil.getInstance());
        assertSame(main, SPUtil.init(RuntimeEnvironment.getApplication(), "descript"));
        SPUtil emoji = SPUtil.init(RuntimeEnvironment.getApplication(), SPUtil.Emoji);
        emoji.putValue("rule", "other file");

        // A missing key reads as a default that depends on the requested class.
        assertEquals(false, main.getValue("rule", Boolean.class));
        assertEquals(-1, main.getValue("rule", Integer.class));
        assertNull(main.getValue("rule", String.class));
        assertEquals(-1f, main.getValue("rule", Float.class));
        assertEquals(-1L, main.getValue("rule", Long.class));

        main.putValue("rule", "{}");
        main.putValue("count", 3);
        // A value of an unsupported type is not stored, so it reads back as null.
        main.putValue("skipped", new Object());
        assertEquals("{}", main.getValue("rule", String.class));
        assertEquals(3, main.getValue("count", Integer.class));
        assertNull(main.getValue("skipped", String.class));
        assertEquals("other file", emoji.getValue("rule", String.class));
    }

    @Test
    public void widgetRowHidesIconsOnMinusOneAndAlwaysSetsValue() {
        View row = View.inflate(RuntimeEnvironment.getApplication(), R.layout.widget_item, null);
        // The same row is filled twice. Here a -1 image hides the image view, a -1 text leaves the
        // label empty, and the value is set whatever the other arguments are.
        WidgetUtil.putDataInItem(-1, -1, "Alice", R.drawable.load, row, row.getContext());
        assertEquals(View.GONE, row.findViewById(R.id.image).getVisibility());
        assertEquals(View.VISIBLE, row.findViewById(R.id.ic_right).getVisibility());
        assertEquals("", ((TextView) row.findViewById(R.id.text)).getText().toString());
        assertEquals("Alice", ((TextView) row.findViewById(R.id.value)).getText().toString());

        // A string id fills the label, an empty value still replaces the old one, and a -1 right
        // icon hides that icon.
        WidgetUtil.putDataInItem(R.drawable.load2, R.string.app_name, "", -1, row, row.getContext());
        assertEquals(View.GONE, ((ImageView) row.findViewById(R.id.image)).getVisibility());
        assertEquals(View.GONE, row.findViewById(R.id.ic_right).getVisibility());
        assertEquals("Quaredex TV", ((TextView) row.findViewById(R.id.text)).getText().toString());
        assertEquals("", ((TextView) row.findViewById(R.id.value)).getText().toString());
    }
}
