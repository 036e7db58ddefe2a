package com.roughike.bottombar;

import android.content.Context;
import android.content.res.XmlResourceParser;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the unserved BottomBar library (com.roughike.bottombar): a row of tabs at the bottom of a screen.
 * The tabs come from an XML resource named by the layout attribute bb_tabXmlResource:
 * {@code <tabs><tab id="@+id/..." title="..."/>...</tabs>} (title: text or a string reference). Each tab is a
 * clickable label carrying the tab's id. The first tab is selected at start; setting the listener reports the
 * selected tab at once, and selecting another tab (a tap, or selectTabWithId) reports it.
 */
public class BottomBar extends LinearLayout {

    private static final int BAR_COLOR = Color.rgb(0x00, 0x54, 0x9F);
    private static final int SELECTED_COLOR = Color.WHITE;
    private static final int UNSELECTED_COLOR = Color.argb(0xB3, 0xFF, 0xFF, 0xFF);

    private final List<TextView> tabs = new ArrayList<>();
    private int selectedTabId = View.NO_ID;
    private OnTabSelectListener listener;

    public BottomBar(Context context) {
        this(context, null);
    }

    public BottomBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BottomBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(HORIZONTAL);
        setBackgroundColor(BAR_COLOR);
        int tabXml = 0;
        if (attrs != null) {
            for (int i = 0; i < attrs.getAttributeCount(); i++) {
                if ("bb_tabXmlResource".equals(attrs.getAttributeName(i))) {
                    tabXml = attrs.getAttributeResourceValue(i, 0);
                }
            }
        }
        if (tabXml != 0) {
            addTabs(tabXml);
        }
    }

    private void addTabs(int xmlRes) {
        XmlResourceParser parser = getResources().getXml(xmlRes);
        try {
            int event;
            while ((event = parser.next()) != XmlResourceParser.END_DOCUMENT) {
                if (event != XmlResourceParser.START_TAG || !"tab".equals(parser.getName())) continue;
                int id = View.NO_ID;
                CharSequence title = "";
                for (int i = 0; i < parser.getAttributeCount(); i++) {
                    String name = parser.getAttributeName(i);
                    if ("id".equals(name)) {
                        id = parser.getAttributeResourceValue(i, View.NO_ID);
                    } else if ("title".equals(name)) {
                        int res = parser.getAttributeResourceValue(i, 0);
                        title = res != 0 ? getResources().getText(res) : parser.getAttributeValue(i);
                    }
                }
                addTab(id, title);
            }
        } catch (Exception e) {
            throw new IllegalStateException("Bad BottomBar tab resource", e);
        } finally {
            parser.close();
        }
        if (!tabs.isEmpty()) {
            select(tabs.get(0).getId());
        }
    }

    private void addTab(final int id, CharSequence title) {
        TextView tab = new TextView(getContext());
        tab.setId(id);
        tab.setText(title);
        tab.setGravity(Gravity.CENTER);
        int padding = (int) (12 * getResources().getDisplayMetrics().density);
        tab.setPadding(padding / 2, padding, padding / 2, padding);
        tab.setClickable(true);
        tab.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                selectTabWithId(id);
            }
        });
        addView(tab, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        tabs.add(tab);
    }

    private void select(int tabId) {
        selectedTabId = tabId;
        for (TextView tab : tabs) {
            boolean selected = tab.getId() == tabId;
            tab.setSelected(selected);
            tab.setTextColor(selected ? SELECTED_COLOR : UNSELECTED_COLOR);
            tab.setTypeface(null, selected ? Typeface.BOLD : Typeface.NORMAL);
        }
    }

    /** Reports the selected tab at once (if there is one), then every later change of tab. */
    public void setOnTabSelectListener(OnTabSelectListener listener) {
        this.listener = listener;
        if (listener != null && selectedTabId != View.NO_ID) {
            listener.onTabSelected(selectedTabId);
        }
    }

    /** Selects the tab with this id; the listener hears of it if the selection changed. Unknown ids are ignored. */
    public void selectTabWithId(int tabId) {
        if (tabId == selectedTabId) return;
        for (TextView tab : tabs) {
            if (tab.getId() == tabId) {
                select(tabId);
                if (listener != null) listener.onTabSelected(tabId);
                return;
            }
        }
    }
}
