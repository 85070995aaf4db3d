/*
 * Turns a rectangular selection over a page graphic into the text beneath it and puts that text on
 * the system clipboard. When the selection's graphic changes, onSelectionChanged rebuilds a
 * StdFISTpolys by indexing the graphic with this object as the FISTindexer sink, so the indexer's
 * addReference calls fill stdPolys. The cached polys are then clipped or transformed to the
 * selection rectangle and kept in polys, and their points become the selection cells.
 * shouldNotifyChange later reads polys, groups them into lines and copies the joined text.
 */
package sybeVel.client;

import sybeVel.FISTindexer;
import sybeVel.FISTobj;
import sybeVel.FISTselection;
import sybeVel.FISTsystemUI;
import sybeVel.LocalFISTenvironment;
import sybeVel.imaging.FISTgraphic;
import sybeVel.imaging.FISTpolys;
import sybeVel.imaging.LineFISTgrouper;
import sybeVel.imaging.StdFISTgraphicIndexer;
import sybeVel.imaging.StdFISTpolys;

public class SelectTextFISTclient extends BaseSelectFISTclient implements FISTindexer {
	// Private vars
	private FISTpolys 			polys;
	private StdFISTpolys 		stdPolys;
	private FISTgraphic 		graphic;
	/**
	 * When true, the indexer is built with its first flag false and the rectangle is applied with
	 * transform instead of clip.
	 */
	private boolean 			inverted=false;
	// Overrides
	protected void dispose() {
		stdPolys=null;
		polys=null;
		super.dispose();
	}
	// Interface FISTindexer
	public synchronized void addWord(String text,int number) {}
	public synchronized void flush() {}
	/**
	 * Called back by the indexer during gIndexer.index; each referenced position becomes one poly
	 * labelled with its text. Calls that arrive while stdPolys is null are dropped.
	 */
	public synchronized void addReference(String ref,int[] position) {
		if (stdPolys!=null) stdPolys.addPoly(position,ref);
	}
	public synchronized void addReferences(String ref,int[] position) {
		if (stdPolys!=null) stdPolys.addPoly(position,ref);
	}
	public synchronized void finishPage() {}
	// Overrides
	protected boolean shouldNotifyChange() {
		// Returns true only when some text was selected and a system UI exists to take it onto the
		// clipboard.
		String text=extractText(polys);
		if (text!=null) {
			FISTsystemUI sui=LocalFISTenvironment.getSystemUI();
			if (sui!=null) {
				sui.setClipboardText(text);
				return true;
			}
		}
		return false;
	}
	protected void onSelectionChanged(FISTselection sel) {
		FISTselection selection=getSelection();
		if (selection!=null) {
			FISTpolys nPolys=null;
			FISTgraphic sGraphic=graphicOf(sel);
			int[] rect=sel.getBounds();
			if (rect!=null&&sGraphic!=null) {
				// Indexing is redone only when the graphic differs from the one last indexed. The
				// old polys are dereferenced before the new set is referenced, so the reference
				// counts stay balanced.
				if (sGraphic!=graphic) {
					graphic=sGraphic;
					dereference((FISTobj)stdPolys);
					reference(stdPolys=new StdFISTpolys());
					StdFISTgraphicIndexer gIndexer=new StdFISTgraphicIndexer(!inverted,true);
					gIndexer.index(sGraphic,this);
					gIndexer.flush();
				}
				if (stdPolys!=null) {
					if (inverted) nPolys=stdPolys.transform(rect[0],rect[1],rect[2],rect[3]);
					else nPolys=stdPolys.clip(rect[0],rect[1],rect[2],rect[3]);
				}
			}
			// A null rectangle or graphic leaves nPolys null, which drops the old polys and clears
			// the selection below.
			if (nPolys!=polys) {
				dereference((FISTobj)polys);
				polys=nPolys;
				reference(polys);
			}
			int[][] cells=null;
			if (polys!=null) cells=polys.getPoints();
			if (cells!=null) selection.setCells(cells);
			else selection.clear();
			if (sel.isCommitted()) selection.commit();
		}
	}
	// Protected methods
	protected String extractText(FISTpolys polys2) {
		if (polys2!=null) {
			// Lines with no string attribute are skipped, and a newline goes only between kept
			// lines: lines giving "ab", null and "cd" yield "ab\ncd". No text at all gives null.
			FISTpolys[] lines=polys2.split(new LineFISTgrouper());
			if (lines!=null) {
				StringBuffer buf=null;
				for (int n=0;n<lines.length;n++) {
					String text=polysText(lines[n]);
					if (text!=null) {
						if (buf==null) buf=new StringBuffer();
						else buf.append("\n");
						buf.append(text);
					}
				}
				if (buf!=null) return new String(buf);
				else return null;
			}
		}
		return null;
	}
	protected String polysText(FISTpolys polys2) {
		if (polys2!=null) {
			StringBuffer buf=null;
			int count=polys2.size();
			for (int n=0;n<count;n++) {
				// Attributes that are not strings are ignored, and the pieces are joined with no
				// separator.
				Object item=polys2.getAttribute(n);
				if (item instanceof String) {
					if (buf==null) buf=new StringBuffer();
					buf.append((String)item);
				}
			}
			if (buf!=null) return new String(buf);
			else return null;
		}
		return null;
	}
	protected FISTgraphic graphicOf(FISTselection selection) {
		// The graphic comes either straight from the selection data or from a display client's
		// graphic source; any other data gives null.
		Object data=selection.getData();
		if (data instanceof FISTgraphic) return (FISTgraphic)data;
		else if (data instanceof DisplayFISTclient) {
			FISTgraphic gSource=((DisplayFISTclient)data).getGraphicSource();
			if (gSource!=null) return gSource;
		}
		return null;
	}
	// Constructor
	public SelectTextFISTclient(boolean inverted2) {
		inverted=inverted2;
	}
}
