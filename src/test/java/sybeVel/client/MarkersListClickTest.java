package sybeVel.client;

import static org.junit.Assert.assertSame;

import java.awt.Event;

import org.junit.Test;
import sybeVel.doc.FISTdoc;
import sybeVel.ui.FISTuiListItem;
import sybeVel.ui.awt.AwtFISTuiList;

/**
 * The flying markers list as its bean joins it to the documents' client: a click on an entry
 * makes its marker the current one.
 */
public class MarkersListClickTest {

	@Test
	public void aClickOnAnEntryActivatesItsMarker() {
		DocviewFISTclient client = new DocviewFISTclient();
		client.setList(new AwtFISTuiList());
		FISTdoc doc = new DocviewFISTclientDocsTest.ImagesDoc("a", 2);
		client.addDoc(doc);
		client.addMarker(doc, doc.getPart(0), 0, "one", 1);
		FISTclientMarker two = client.addMarker(doc, doc.getPart(1), 0, "two", 2);
		MarkersListFISTclient markers = new MarkersListFISTclient();
		AwtFISTuiList list = new AwtFISTuiList();
		markers.setList(list);
		markers.refresh(client);
		FISTuiListItem item = list.findItemByData(two);
		list.scrollToItem(item);
		list.mouseDown(new Event(list, Event.MOUSE_DOWN, null), 30, 4);
		assertSame(two, client.getCurrentMarker());
	}
}
