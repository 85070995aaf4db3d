/*
 * Runs a text search over the documents of a docview client from a tabbed modal dialog, and turns
 * each hit into a marker with some text before and after it. writeToDocviewClient builds the
 * dialog, loads the saved options, disables scopes that hold nothing searchable, and starts a
 * thread on run(). run() reads the controls and drives an IndexFISTclient over the chosen scope.
 * The indexer reports back through the callbacks in this class, which share the per-search fields
 * that run() resets on every pass. If nothing is found, run() beeps, says so and reopens the
 * dialog; otherwise it selects the first marker.
 */
package sybeVel.beans.awt;

import sybeVel.FISTpropsObj;
import sybeVel.LocalFISTenvironment;
import sybeVel.client.DocviewFISTclient;
import sybeVel.client.FISTclientMarker;
import sybeVel.client.IndexFISTclient;
import sybeVel.client.IndexFISTclientDest;
import sybeVel.doc.FISTdoc;
import sybeVel.doc.FISTdocLink;
import sybeVel.doc.FISTdocPart;
import sybeVel.doc.FISTdocPartsView;
import sybeVel.doc.FISTdocPicture;
import sybeVel.doc.FISTdocView;
import sybeVel.doc.FISTdocViewPage;
import sybeVel.doc.spec.FISTdocPartSpec;
import sybeVel.doc.spec.FISTdocViewPageSpec;
import sybeVel.doc.spec.FISTdocViewableSpec;
import sybeVel.imaging.FISTgraphicSource;
import sybeVel.ui.awt.AwtFISTuiButton;
import sybeVel.ui.awt.AwtFISTuiCheckbox;
import sybeVel.ui.awt.AwtFISTuiCheckboxGroup;
import sybeVel.ui.awt.AwtFISTuiEnclosure;
import sybeVel.ui.awt.AwtFISTuiHorizToolbar;
import sybeVel.ui.awt.AwtFISTuiIcon;
import sybeVel.ui.awt.AwtFISTuiLabel;
import sybeVel.ui.awt.AwtFISTuiOkCancelDialog;
import sybeVel.ui.awt.AwtFISTuiTabbedPanel;
import sybeVel.ui.awt.AwtFISTuiTextField;
import sybeVel.ui.awt.AwtFISTuiUtils;
import sybeVel.ui.awt.AwtFISTuiVertToolbar;

import java.awt.Event;
import java.util.Vector;

public class FindTextAwtFISTbean extends BaseDocviewToolAwtFISTbean
    implements Runnable, IndexFISTclientDest {
  /**
   * Batch serial of the last counted find; updateFoundCount compares each new marker's position
   * with it.
   */
  private int lastFoundIndex;
  private int foundCount;
  /**
   * Page offset of lastMarker; the context that follows a match is attached only when pendingText
   * came from this same offset.
   */
  private int matchPageIndex;
  private FISTclientMarker lastMarker;
  /**
   * Offset and container where pendingText began; pendingText is the text after the latest match,
   * and words from another offset are not added to it.
   */
  private int pendingTextIndex;
  private Object pendingObject;
  private String pendingText;
  private int textIndex;
  /**
   * Text seen so far at offset textIndex, kept as the context before the next match.
   */
  private String textBuffer;
  /**
   * Maximum characters of context kept before and after a match when the offset is negative; the
   * constructor sets it to 10.
   */
  private int contextLength;
  private boolean hasMatch;
  /**
   * First marker whose client offset is non-negative; run() prefers it to firstMarker when
   * choosing which marker to show.
   */
  private FISTclientMarker firstSelectableMarker;
  private FISTclientMarker firstMarker;
  /**
   * Serial given to each marker added in the current batch: 0 after beginBatch, and the client's
   * next serial after endBatch.
   */
  private int startPosition;
  private DocviewFISTclient searchClient;
  private AwtFISTuiButton clearButton;
  private AwtFISTuiButton removeBookmarksButton;
  private AwtFISTuiCheckbox replaceBookmarksBox;
  private AwtFISTuiCheckbox bookmarkFoundBox;
  private AwtFISTuiCheckbox searchPropertiesBox;
  private AwtFISTuiCheckbox matchCaseBox;
  private AwtFISTuiCheckbox wholeWordsBox;
  private AwtFISTuiCheckbox exactPhraseBox;
  private AwtFISTuiCheckbox allWordsBox;
  private AwtFISTuiCheckbox anyWordsBox;
  private AwtFISTuiCheckbox bookmarkedPagesBox;
  private AwtFISTuiCheckbox selectedPagesBox;
  private AwtFISTuiCheckbox allDocumentsBox;
  private AwtFISTuiCheckbox currentDocumentBox;
  private AwtFISTuiTextField searchField;
  private boolean clearRequested;
  /**
   * Written on the event thread by handleEvent and read by the search thread between documents,
   * hence volatile.
   */
  private volatile boolean cancelled;
  /**
   * Client handed from writeToDocviewClient to the thread that runs run(); run() takes it and
   * nulls the field.
   */
  private DocviewFISTclient pendingClient;
  private AwtFISTuiLabel resultsLabel;
  private AwtFISTuiLabel progressLabel;
  private AwtFISTuiTabbedPanel tabPanel;
  private AwtFISTuiOkCancelDialog dialog;
  private boolean replaceExisting;
  private boolean bookmarkFound;
  private boolean searchProperties;
  private boolean matchWholeWords;
  private boolean matchCase;
  /**
   * 0 any words, 1 all words, 2 exact phrase, as in the What group.
   */
  private int wordMode;
  /**
   * 0 current document, 1 all documents, 2 selected pages, 3 bookmarked pages, as in the Find In
   * group.
   */
  private int scope;
  private String searchText = null;

  public void run() {
    AwtFISTuiOkCancelDialog notice;
    String str;
    int result;
    int i;
    FISTdoc[] docs;
    DocviewFISTclient client;
    FISTdoc doc;
    IndexFISTclient indexer;

    // Taking and clearing pendingClient means each thread uses the client once; with no dialog or
    // no client the method does nothing.
    client = pendingClient;
    pendingClient = null;

    if (dialog != null && client != null) {
      // The client stays busy until endBusy, which is called on both exit paths below.
      client.beginBusy();
      result = dialog.showModalFor(this);
      while (true) {
        // the dialog was closed without starting a search
        if (result == 0) {
          // The Clear Previous Results button sets clearRequested before it cancels the dialog, so
          // its markers are removed here.
          if (clearRequested) {
            client.clearMarkers();
          }
          dialog.dispose();
          client.endBusy();
          dialog = null;
          return;
        }
        // Put the dialog into status mode: only the Status tab is usable, and Cancel reads Stop
        // while the search runs.
        hasMatch = false;
        dialog.setOkEnabled(false);
        if (tabPanel != null) {
          tabPanel.setTabEnabled("Status", true);
          tabPanel.selectTab("Status");
          tabPanel.setTabEnabled("Find Text", false);
          tabPanel.setTabEnabled("Bookmarks", false);
        }
        clearButton.setActive(false);
        dialog.setCancelText("Stop");
        dialog.setCancelEnabled(true);
        // The dialog lock is released for the whole search, and acquireLock takes it back before
        // the dialog is changed again.
        dialog.releaseLock();
        // Each pass starts from an empty marker set, named after the search text.
        client.clearMarkers();
        searchText = searchField.getText();
        client.setMarkerSetName(
            translate("<B>Search Results:</B> ") + searchText);
        // The radio groups are read in the order shown; if no box is checked, scope and wordMode
        // fall back to 0.
        if (selectedPagesBox.isChecked()) {
          scope = 2;
        } else if (bookmarkedPagesBox.isChecked()) {
          scope = 3;
        } else if (allDocumentsBox.isChecked()) {
          scope = 1;
        } else {
          scope = 0;
        }
        if (exactPhraseBox.isChecked()) {
          wordMode = 2;
        } else if (allWordsBox.isChecked()) {
          wordMode = 1;
        } else {
          wordMode = 0;
        }
        matchWholeWords = wholeWordsBox.isChecked();
        matchCase = matchCaseBox.isChecked();
        searchProperties = searchPropertiesBox.isChecked();
        if (bookmarkFoundBox != null) {
          bookmarkFound = bookmarkFoundBox.isChecked();
        }
        if (replaceBookmarksBox != null) {
          replaceExisting = replaceBookmarksBox.isChecked();
        }
        // Reset the per-search state that the index callbacks build on; searchClient is the client
        // those callbacks write markers to.
        searchClient = client;
        startPosition = 0;
        firstSelectableMarker = firstMarker = null;
        pendingText = textBuffer = null;
        lastMarker = null;
        foundCount = 0;
        lastFoundIndex = 0;
        updateResultsLabel();
        // An empty or null search text skips indexing, so hasMatch stays false and the not-found
        // notice is shown.
        if (searchText != null && searchText.length() > 0) {
          indexer = new IndexFISTclient();
          indexer.configure(searchText, wordMode,
              matchWholeWords, matchCase, searchProperties);
          // Page scopes index one viewable spec at a time through the reused one-element array;
          // scope 3 takes collectSelectedSpecs and scope 2 takes collectAllSpecs.
          if (scope == 2 || scope == 3) {
            Vector docVec;
            Vector specVec;

            docVec = new Vector();
            specVec = new Vector();
            if (scope == 3) {
              if (client.collectSelectedSpecs(docVec, specVec)) {
                FISTdocViewableSpec[] onePage;

                onePage = new FISTdocViewableSpec[1];
                for (i = 0; i < docVec.size(); i++) {
                  doc = (FISTdoc)docVec.elementAt(i);
                  onePage[0] = (FISTdocViewableSpec)specVec.elementAt(i);
                  indexer.indexDocument(client, doc, onePage, this);
                  // Cancellation is checked only between items, so the item being indexed always
                  // finishes.
                  if (cancelled) {
                    break;
                  }
                }
              }
            } else {
              if (client.collectAllSpecs(docVec, specVec)) {
                FISTdocViewableSpec[] onePage;

                onePage = new FISTdocViewableSpec[1];
                for (i = 0; i < docVec.size(); i++) {
                  doc = (FISTdoc)docVec.elementAt(i);
                  onePage[0] = (FISTdocViewableSpec)specVec.elementAt(i);
                  indexer.indexDocument(client, doc, onePage, this);
                  if (cancelled) {
                    break;
                  }
                }
              }
            }
          } else if (scope == 1) {
            docs = client.getDocs();
            if (docs != null) {
              for (i = 0; i < docs.length; i++) {
                indexer.indexWholeDocument(client, docs[i], this);
                if (cancelled) {
                  break;
                }
              }
            }
          } else {
            // The current-document scope indexes a single document and does not poll cancelled.
            doc = client.getCurrentDoc();
            if (doc != null) {
              indexer.indexWholeDocument(client, doc, this);
            }
          }
        }

        // Attach the context that follows the final match, since no later recordMatch call will do
        // it.
        if (lastMarker != null && pendingText != null
            && matchPageIndex == pendingTextIndex) {
          lastMarker.setContextPost(pendingText);
        }

        dialog.acquireLock();
        // A match ends the loop; otherwise the dialog goes back to its Find Text state and is
        // shown again after the notice.
        if (hasMatch) {
          break;
        }
        AwtFISTuiUtils.beep(dialog);
        cancelled = false;
        dialog.resetCancelText();
        if (tabPanel != null) {
          tabPanel.setTabEnabled("Status", false);
          tabPanel.setTabEnabled("Find Text", true);
          tabPanel.setTabEnabled("Bookmarks", true);
          tabPanel.selectTab("Find Text");
        }
        dialog.setOkEnabled(true);
        notice = new AwtFISTuiOkCancelDialog(true, true, false);
        switch (scope) {
          case 1:
            str = "All Documents";
            break;

          case 2:
            str = "Selected Pages";
            break;

          case 3:
            str = "Bookmarked Pages";
            break;

          default:
            str = "Current Document";
            break;
        }
        notice.setPlainHeader("Finished searching <I>" + str
            + "</I>.  <B>Nothing was found.</B>");
        notice.runModalFor(dialog, true);
        clearButton.setActive(false);
        // The new result drives the next pass, so the user can change the search and try again.
        result = dialog.runModal();
      }
      dialog.dispose();
      // Show the first marker with a non-negative offset, or else the first marker added;
      // text-entry matches set neither.
      if (firstSelectableMarker != null) {
        client.setCurrentMarker(firstSelectableMarker);
      } else if (firstMarker != null) {
        client.setCurrentMarker(firstMarker);
      }
      client.endBusy();
      dialog = null;
    }
  }

  public boolean isCancelled() {
    return (cancelled);
  }

  /**
   * pageNum is zero-based, so page 0 of 5 shows as Searching Page 1 of 5.
   */
  public void reportProgress(int pageNum, int totalPages) {
    if (progressLabel != null) {
      progressLabel.setTranslatedText(
          "<B>Searching Page " + (pageNum + 1) + " of "
          + totalPages + "</B>");
    }
  }

  /**
   * Clears the markers of this document and container before its new results arrive.
   */
  public void beginDocument(FISTdoc doc, Object container) {
    DocviewFISTclient client;

    if ((client = searchClient) != null) {
      client.clearMarkers(doc, container);
    }
  }

  /**
   * Markers added before the first endBatch carry position 0, and each of them counts as a
   * separate find.
   */
  public void beginBatch() {
    startPosition = 0;
  }

  /**
   * Records a hit on a whole page or part rather than on a text position. The marker takes its
   * name from the page's properties at that offset when they exist. It is counted and may bookmark
   * the page. hasMatch is set even when there is no client or no marker.
   */
  public void addDocumentEntry(FISTdoc doc, Object container,
                               int offset, boolean willEdit,
                               boolean lastEntry) {
    DocviewFISTclient client;

    if ((client = searchClient) != null) {
      FISTclientMarker marker;
      String markerName;
      FISTpropsObj props;

      markerName = null;
      if (container instanceof FISTdocViewPage) {
        props = ((FISTdocViewPage)container).getProps();
        if (props != null) {
          markerName = props.getName(offset);
        }
      }

      marker = client.addMarker(doc, container, offset,
          markerName, startPosition);
      if (marker != null) {
        updateFoundCount(startPosition);
        if (firstMarker == null) {
          firstMarker = marker;
        }
        if (firstSelectableMarker == null
            && client.getMarkerOffset(marker) >= 0) {
          firstSelectableMarker = marker;
        }
        // Bookmarking is skipped in the bookmarked-pages scope. With replaceExisting, old
        // bookmarks are cleared only before the first match of a search, because hasMatch is false
        // only until then.
        if (scope != 3 && bookmarkFound) {
          if (replaceExisting && !hasMatch) {
            client.clearBookmarks();
          }
          client.bookmarkAndRedraw(doc, container);
        }
      }
    }

    hasMatch = true;
  }

  public void addTextEntry(FISTdoc doc, Object container, int offset,
                           String text, int[] positions) {
    recordMatch(doc, container, offset, null, positions);
  }

  public void addWordEntry(FISTdoc doc, Object container, int offset,
                           String wordString, int[] positions) {
    recordMatch(doc, container, offset, wordString, positions);
  }

  /**
   * Shared by text and word entries; only word entries, which have a non-null matchString, can
   * become firstMarker or firstSelectableMarker.
   */
  private void recordMatch(FISTdoc doc, Object container, int offset,
                           String matchString, int[] positions) {
    FISTclientMarker marker;
    DocviewFISTclient client;

    // The text gathered since the previous match becomes that match's following context, but only
    // if it came from the same page offset.
    if (lastMarker != null && pendingText != null
        && matchPageIndex == pendingTextIndex) {
      lastMarker.setContextPost(pendingText);
    }
    pendingText = null;
    if ((client = searchClient) != null) {
      marker = client.addHighlightMarker(doc, container, positions,
          matchString, startPosition);
      if (marker != null) {
        updateFoundCount(startPosition);
        if (offset >= 0) {
          marker.setLineNumber(offset + 1);
        }
        // Words that addWord collected at this same offset become the context before this match.
        if (textBuffer != null && offset == textIndex) {
          marker.setContextPre(textBuffer);
        }
        if (matchString != null) {
          if (firstMarker == null) {
            firstMarker = marker;
          }
          if (firstSelectableMarker == null
              && client.getMarkerOffset(marker) >= 0) {
            firstSelectableMarker = marker;
          }
        }
        if (scope != 3 && bookmarkFound) {
          if (replaceExisting && !hasMatch) {
            client.clearBookmarks();
          }
          client.bookmarkAndRedraw(doc, container);
        }
        lastMarker = marker;
        matchPageIndex = offset;
      }
    }
    // Clearing textBuffer makes the next match's preceding context start afresh.
    textBuffer = null;
    hasMatch = true;
  }

  /**
   * Markers that share one batch serial count as one find. With position 7, the first marker
   * raises foundCount and sets lastFoundIndex to 7; later markers at 7 return early. Position 0 is
   * never merged this way.
   */
  private void updateFoundCount(int position) {
    if (position > 0 && position == lastFoundIndex) {
      return;
    }
    foundCount++;
    lastFoundIndex = position;
    updateResultsLabel();
  }

  private void updateResultsLabel() {
    if (resultsLabel != null) {
      resultsLabel.setTranslatedText(
          "<B>" + foundCount + "</B> found.");
    }
  }

  /**
   * Later batches tag their markers with the client's next serial, which updateFoundCount uses to
   * group them.
   */
  public void endBatch() {
    DocviewFISTclient client;

    if ((client = searchClient) != null) {
      startPosition = client.nextMarkerSerial();
    }
  }

  // collects the text before and after a match as marker context
  public void addWord(String text, Object container, int offset) {
    // Words at the same offset join textBuffer, and a new offset restarts it. With a negative
    // offset only the last contextLength characters are kept: 14 characters give a diff of 4,
    // which leaves the last 10.
    if (textBuffer != null && offset == textIndex) {
      textBuffer = textBuffer + text;
    } else {
      textBuffer = text;
    }
    if (offset < 0) {
      int diff;

      diff = textBuffer.length() - contextLength;
      if (diff > 0) {
        textBuffer = textBuffer.substring(diff);
      }
    }
    textIndex = offset;

    // pendingText starts with the first word after recordMatch cleared it. It grows only with
    // words from the same offset and, for a non-negative offset, the same container. With a
    // negative offset it is cut to its first contextLength characters.
    if (pendingText == null) {
      pendingText = text;
      pendingObject = container;
      pendingTextIndex = offset;
    } else if (offset == pendingTextIndex
        && (offset < 0 || container == pendingObject)) {
      pendingText = pendingText + text;
    }
    if (offset < 0 && pendingText.length() > contextLength) {
      pendingText = pendingText.substring(0, contextLength);
    }
  }

  public boolean isPaused() {
    return (true);
  }

  public String getSearchText() {
    return (searchText);
  }

  /**
   * Bean properties that writeToDocviewClient loads into the controls; run() overwrites them from
   * the controls on every pass.
   */
  public void setReplaceExisting(boolean value) {
    replaceExisting = value;
  }

  public void setBookmarkFound(boolean value) {
    bookmarkFound = value;
  }

  public void setSearchProperties(boolean value) {
    searchProperties = value;
  }

  public void setMatchWholeWords(boolean value) {
    matchWholeWords = value;
  }

  public void setMatchCase(boolean value) {
    matchCase = value;
  }

  public void setWordMode(int value) {
    wordMode = value;
  }

  public void setScope(int value) {
    scope = value;
  }

  public void setSearchText(String value) {
    searchText = value;
  }

  public boolean handleEvent(Event evt) {
    if (evt.id == Event.ACTION_EVENT) {
      if (evt.target == currentDocumentBox || evt.target == allDocumentsBox
          || evt.target == selectedPagesBox
          || evt.target == bookmarkedPagesBox) {
        // Found pages are never bookmarked in the bookmarked-pages scope, so the Bookmarks tab is
        // disabled while that scope is chosen.
        tabPanel.setTabEnabled("Bookmarks", !bookmarkedPagesBox.isChecked());
      } else if (evt.target == bookmarkFoundBox) {
        if (replaceBookmarksBox != null) {
          replaceBookmarksBox.setActive(bookmarkFoundBox.isChecked());
        }
      } else if (evt.target == removeBookmarksButton) {
        DocviewFISTclient client;

        if ((client = getDocviewClient()) != null) {
          client.clearBookmarks();
          removeBookmarksButton.setActive(false);
        }
      } else if (evt.target == clearButton) {
        // Cancel closes the dialog, and run() then clears the markers because clearRequested is
        // set.
        clearRequested = true;
        dialog.pressCancel();
        return (true);
      }
    } else if (evt.id == Event.WINDOW_DESTROY
        && evt.target == dialog) {
      // Only raises the flag; the search thread stops at its next check between items.
      cancelled = true;
      if (progressLabel != null) {
        progressLabel.setTranslatedText("<B><I>Cancel Pending...</I></B>");
      }
      return (true);
    }
    return (super.handleEvent(evt));
  }

  protected void writeToDocviewClient(DocviewFISTclient client) {
    AwtFISTuiVertToolbar findTab;
    AwtFISTuiHorizToolbar hbar;
    AwtFISTuiVertToolbar vbar;
    AwtFISTuiCheckboxGroup scopeGroup;
    AwtFISTuiCheckboxGroup modeGroup;

    // Only one dialog exists at a time, so a call made while it is open returns at once.
    if (dialog != null) {
      return;
    }
    dialog = new AwtFISTuiOkCancelDialog(false, true, true);
    dialog.setActiveComponent(this);
    tabPanel = new AwtFISTuiTabbedPanel();

    findTab = new AwtFISTuiVertToolbar();
    hbar = new AwtFISTuiHorizToolbar().setAlignment(1);
    hbar.addWithPendingGap(new AwtFISTuiLabel("Find: ").withAlignment(4));
    hbar.addWithPendingGap(searchField = new AwtFISTuiTextField(40));
    findTab.addItem(hbar);

    hbar = new AwtFISTuiHorizToolbar();

    vbar = new AwtFISTuiVertToolbar();
    scopeGroup = new AwtFISTuiCheckboxGroup();
    vbar.addItem(currentDocumentBox
        = new AwtFISTuiCheckbox("Current Document", scopeGroup, false));
    vbar.addItem(allDocumentsBox
        = new AwtFISTuiCheckbox("All Documents", scopeGroup, false));
    vbar.addItem(selectedPagesBox
        = new AwtFISTuiCheckbox("Selected Pages", scopeGroup, false));
    vbar.addItem(bookmarkedPagesBox
        = new AwtFISTuiCheckbox("Bookmarked Pages", scopeGroup, false));
    hbar.addWithPendingGap(new AwtFISTuiEnclosure(vbar, "Find In:"));

    vbar = new AwtFISTuiVertToolbar();
    modeGroup = new AwtFISTuiCheckboxGroup();
    vbar.addItem(anyWordsBox
        = new AwtFISTuiCheckbox("Any Words", modeGroup, false));
    vbar.addItem(allWordsBox
        = new AwtFISTuiCheckbox("All Words", modeGroup, false));
    vbar.addItem(exactPhraseBox
        = new AwtFISTuiCheckbox("Exact Phrase", modeGroup, false));
    hbar.addGapped(new AwtFISTuiEnclosure(vbar, "What:"));

    vbar = new AwtFISTuiVertToolbar();
    vbar.addItem(wholeWordsBox
        = new AwtFISTuiCheckbox("Match whole words only"));
    vbar.addItem(matchCaseBox = new AwtFISTuiCheckbox("Match case"));
    hbar.addGapped(new AwtFISTuiEnclosure(vbar, 0, -1, ""));

    findTab.addGapped(hbar);
    findTab.addItem(searchPropertiesBox
        = new AwtFISTuiCheckbox("Search Page Properties"));
    tabPanel.addTab(findTab, "Find Text");

    vbar = new AwtFISTuiVertToolbar();
    vbar.addItem(bookmarkFoundBox = new AwtFISTuiCheckbox(
        "Bookmark Found Pages"));
    vbar.addItem(replaceBookmarksBox = new AwtFISTuiCheckbox(
        "Replace Existing Bookmarks"));
    vbar.addGapped(removeBookmarksButton = new AwtFISTuiButton(
        "Remove All Bookmarks"));
    tabPanel.addTab(vbar, "Bookmarks");

    vbar = new AwtFISTuiVertToolbar().setAlignment(5);
    vbar.addFiller(progressLabel
        = new AwtFISTuiLabel("<I>Setting up...</I>", true));
    vbar.addItem(resultsLabel = new AwtFISTuiLabel("Results", true));
    tabPanel.addTab(vbar, "Status");
    progressLabel.setAlignment(5);
    resultsLabel.setAlignment(6);

    dialog.setContent(tabPanel);
    dialog.setFocusComponent(searchField);
    dialog.setOkText("Find Text");
    dialog.addExtraComponent(clearButton
        = new AwtFISTuiButton("Clear Previous Results"));

    // The new thread's run() picks up this client; cancelled and clearRequested are reset for the
    // new session.
    pendingClient = client;
    cancelled = false;
    clearRequested = false;
    if (searchText != null) {
      searchField.setText(searchText);
    }
    {
      // Scopes are offered only where something searchable exists: the current document through
      // docMatches, and the all-specs and selected-specs lists through matchesSpec. A saved scope
      // that is unavailable falls back to 1, All Documents, which is never disabled.
      boolean isCurrent;
      boolean isSelected;
      boolean isBookmarked;
      FISTdoc doc;
      Vector docVec;
      Vector specVec;

      isCurrent = false;
      isSelected = false;
      isBookmarked = false;
      if ((doc = client.getCurrentDoc()) != null) {
        isCurrent = docMatches(doc);
      }
      docVec = new Vector();
      specVec = new Vector();
      if (client.collectAllSpecs(docVec, specVec)) {
        for (int i = 0; i < docVec.size(); i++) {
          doc = (FISTdoc)docVec.elementAt(i);
          if (matchesSpec(doc, (FISTdocViewableSpec)specVec.elementAt(i))) {
            isSelected = true;
            break;
          }
        }
        docVec.removeAllElements();
        specVec.removeAllElements();
      }
      if (client.collectSelectedSpecs(docVec, specVec)) {
        for (int i = 0; i < docVec.size(); i++) {
          doc = (FISTdoc)docVec.elementAt(i);
          if (matchesSpec(doc, (FISTdocViewableSpec)specVec.elementAt(i))) {
            isBookmarked = true;
            break;
          }
        }
        docVec.removeAllElements();
        specVec.removeAllElements();
      }
      if (!isCurrent) {
        currentDocumentBox.disable();
        if (scope == 0) {
          scope = 1;
        }
      }
      if (!isSelected) {
        selectedPagesBox.disable();
        if (scope == 2) {
          scope = 1;
        }
      }
      if (!isBookmarked) {
        bookmarkedPagesBox.disable();
        if (scope == 3) {
          scope = 1;
        }
      }
    }
    // Check the radio boxes that match the saved scope and word mode; values out of range check
    // the first box of each group.
    switch (scope) {
      case 1:
        scopeGroup.setSelected(allDocumentsBox);
        break;

      case 2:
        scopeGroup.setSelected(selectedPagesBox);
        break;

      case 3:
        scopeGroup.setSelected(bookmarkedPagesBox);
        break;

      default:
        scopeGroup.setSelected(currentDocumentBox);
        break;
    }
    switch (wordMode) {
      case 1:
        modeGroup.setSelected(allWordsBox);
        break;

      case 2:
        modeGroup.setSelected(exactPhraseBox);
        break;

      default:
        modeGroup.setSelected(anyWordsBox);
        break;
    }
    wholeWordsBox.setState(matchWholeWords);
    matchCaseBox.setState(matchCase);
    searchPropertiesBox.setState(searchProperties);
    if (bookmarkFoundBox != null) {
      bookmarkFoundBox.setState(bookmarkFound);
    }
    if (replaceBookmarksBox != null) {
      replaceBookmarksBox.setActive(bookmarkFound);
      replaceBookmarksBox.setState(replaceExisting);
    }
    if (removeBookmarksButton != null) {
      removeBookmarksButton.setActive(client.hasAnyBookmark());
    }
    clearButton.setActive(client.hasMarkers());
    // Status stays disabled until a search starts.
    tabPanel.setTabEnabled("Status", false);

    // run() now shows the dialog on its own thread.
    LocalFISTenvironment.newThread(this).start();
  }

  protected boolean isEnabledForDocviewClient(DocviewFISTclient client) {
    return (client.hasSpecs());
  }

  protected AwtFISTuiButton createButton() {
    return (new AwtFISTuiButton(new AwtFISTuiIcon("findtext"),
        "Find").withText("Find Text"));
  }

  /**
   * A part spec matches when its part is a searchable picture. A page spec looks up that page in
   * view 0 and matches when any part is a searchable picture or leads to one through links. Other
   * specs and missing pages give false.
   */
  protected boolean matchesSpec(FISTdoc doc, FISTdocViewableSpec spec) {
    if (spec instanceof FISTdocPartSpec) {
      FISTdocPart part;

      part = doc.getPart(((FISTdocPartSpec)spec).getIndex());
      if (isMatchingPicture(part)) {
        return (true);
      }
    } else if (spec instanceof FISTdocViewPageSpec) {
      int offset;
      FISTdocView partsView;
      FISTdocViewPage page;

      offset = ((FISTdocViewPageSpec)spec).getIndex();
      page = null;
      partsView = doc.getView(0);
      if (partsView != null) {
        page = partsView.getPage(offset);
      }
      if (page != null) {
        for (int i = 0; i < page.getPartCount(); i++) {
          FISTdocPart part;

          part = page.getPart(i);
          if (isMatchingPicture(part)) {
            return (true);
          }
          if (partMatches(part)) {
            return (true);
          }
        }
        return (false);
      }
    }
    return (false);
  }

  /**
   * Three passes: the document's own parts are checked for a searchable picture, then the parts
   * views and every page of every view are checked for links that lead to one.
   */
  protected boolean docMatches(FISTdoc doc) {
    for (int i = 0; i < doc.getPartCount(); i++) {
      FISTdocPart part;

      part = doc.getPart(i);
      if (isMatchingPicture(part)) {
        return (true);
      }
    }
    for (int i = 0; i < doc.getPartsViewCount(); i++) {
      FISTdocPartsView partsView;

      partsView = doc.getPartsView(i);
      if (partsView != null) {
        for (int j = 0; j < partsView.getPartCount(); j++) {
          FISTdocPart part;

          part = partsView.getPart(j);
          if (partMatches(part)) {
            return (true);
          }
        }
      }
    }
    for (int i = 0; i < doc.getViewCount(); i++) {
      FISTdocView docView;

      docView = doc.getView(i);
      if (docView != null) {
        for (int k = 0; k < docView.getPageCount(); k++) {
          FISTdocViewPage page;

          page = docView.getPage(k);
          if (page != null) {
            for (int j = 0; j < page.getPartCount(); j++) {
              if (partMatches(page.getPart(j))) {
                return (true);
              }
            }
          }
        }
      }
    }
    return (false);
  }

  // follows a chain of links to a searchable picture
  private boolean partMatches(FISTdocPart part) {
    // A part that is not a link gives false, even a searchable picture; each hop is tested, and
    // the first searchable picture reached returns true.
    while (part instanceof FISTdocLink) {
      part = ((FISTdocLink)part).getTarget();
      if (isMatchingPicture(part)) {
        return (true);
      }
    }
    return (false);
  }

  /**
   * True for a picture whose graphic source exists and reports itself searchable; anything else,
   * null included, gives false.
   */
  private boolean isMatchingPicture(FISTdocPart part) {
    if (part instanceof FISTdocPicture) {
      FISTgraphicSource source;

      source = ((FISTdocPicture)part).getGraphic();
      if (source != null && source.isSearchable()) {
        return (true);
      }
    }
    return (false);
  }

  public FindTextAwtFISTbean() {
    // Defaults are the All Documents scope, the any-words mode, every option off, and 10
    // characters of context.
    super();
    scope = 1;
    wordMode = 0;
    matchCase = false;
    matchWholeWords = false;
    searchProperties = false;
    bookmarkFound = false;
    replaceExisting = false;
    contextLength = 10;
    pendingText = textBuffer = null;
    setHelpKey("findtext");
  }
}
