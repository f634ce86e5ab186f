package com.welmerex.gaea.client.html.view;

import static com.welmerex.gaea.client.ClientStart.write;
import static org.junit.Assert.assertFalse;

import java.io.File;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import com.welmerex.gaea.client.ClientStart;
import com.welmerex.gaea.client.Touch;
import com.welmerex.gaea.client.core.event.EventObj;

/**
 * A view whose content changed asks for a new layout of the page around it.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ViewTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@Test
	public void textInALeftContainerIsLaidOutAgain() throws Exception {
		File app = folder.newFolder("apps", "mail");
		write(new File(app, "config.xml"), "<?xml version=\"1.0\" encoding=\"UTF-8\"?><config clientversion=\"4\">"
				+ "<appid>mail</appid><appname>Mail</appname><version>1.0</version>"
				+ "<homepage src=\"res:index.uixml\"/></config>");
		write(new File(app, "index.uixml"), "<?xml version=\"1.0\" encoding=\"UTF-8\"?><html><head><title>Mail</title></head>"
				+ "<leftcontainer><font>Folders</font></leftcontainer><body><font>Inbox</font></body></html>");
		ClientStart.installApps(new File(folder.getRoot(), "apps"));
		ClientStart.writeSetting("mail", null);
		ClientStart.start();

		LabelView folders = (LabelView) Touch.view("Folders");
		folders.setValue("All folders");
		EventObj.PreferenceChangedEvent event = new EventObj.PreferenceChangedEvent();
		event.changWidth = true;
		event.changHeight = true;
		folders.preferenceChanged(event);

		assertFalse(ClientStart.activePage().isPreferenceChanged_);
	}
}
