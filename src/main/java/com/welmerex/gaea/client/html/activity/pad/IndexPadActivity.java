package com.welmerex.gaea.client.html.activity.pad;

/**
 * The home screen GaeaMain.goHome opens on a pad: the pad desktop.
 */
public class IndexPadActivity extends DeskTopPadActivity {
}
