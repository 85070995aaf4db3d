package sybeVel;

import java.util.Vector;

/**
 * A base class for indexers.  Words are matched against a set of key texts,
 * and the resulting index entries are handed to hook methods
 * (<TT>addPoly</TT>, <TT>addIndexedProp</TT>, <TT>addTagValue</TT>) that a
 * derived class overrides to store them.
 * <P>
 * Depending on the mode given to <TT>configure</TT>, entries are deployed
 * at once, journaled until every key text has matched, or collected into a
 * phrase across successive key texts.
 */
public class BaseFISTindexer extends BaseFIST
    implements FISTindexer
{
  /**
   * Called after a batch of index entries has been deployed.  Does nothing
   * by default.
   */
  protected void endBatch()
  {

  }
  /**
   * Store an index entry that refers to a text property.  Does nothing by
   * default.
   */
  protected void addIndexedProp(Object obj, String name,
      int prop_index)
  {

  }
  /**
   * Store a tag recorded through {@link #addReference}.  Does nothing by
   * default.
   */
  protected void addTagValue(Object obj, String name, int[] poly)
  {

  }
  /**
   * Store an index entry for a given object.  Does nothing by default.
   *
   * @param obj  The object to be indexed.
   * @param name  The string that identifies (names) the object
   * @param poly  The cutlines into the object.  This is null if there are
   *    no cutlines.
   */
  protected void addPoly(Object obj, String name, int[] poly)
  {

  }
  /**
   * Clean up any information for a potential mapping that will not be passed
   * to {@link #addPoly} or {@link #addIndexedProp}.  Only called while
   * tracing is on.
   *
   * @param name  The string that identifies (names) the object
   */
  protected void discardWord(String name)
  {

  }
  /**
   * Called before a batch of index entries is deployed.  Does nothing by
   * default.
   */
  protected void beginBatch()
  {

  }

  /**
   * A simpler interface for {@link #indexWord indexWord}.  This processes a
   * single word that has no cutlines and does not continue buffered words.
   *
   * @param name  The string that identifies an object
   * @param prop_index  The text property index of an object, or a negative
   *   value to store the word through <TT>addPoly</TT>
   */
  public void addWord(String name, int prop_index)
  {
    // A non-rich word is never buffered. Only a key text it matches on its own (matcher result 1)
    // takes it. Every key text it is tested against has its bucket emptied, which cuts off words
    // buffered by addReferences.
    indexWord(name, null, prop_index, false);
  }
  /**
   * Advance the counter returned by {@link #getCounter}.
   */
  public void flush()
  {
    /* Advance the counter (unless counting is off)
     */

    if (counter >= 0)
      ++counter;
  }
  /**
   * Record a tag for the level of the phrase most recently collected.  It
   * is deployed together with that level's word.
   */
  public void addReference(String name, int[] poly)
  {
    /* Drop any words waiting in the buckets
     */

    clearBuckets();
    // Pending partial matches are dropped first, so recording a tag also breaks off any words
    // buffered by addReferences.
    switch (mode)
      {
      // In the other modes the tag is not kept; with tracing on it is reported through
      // discardWord.
      default:
        /* Only phrase collection keeps tags
         */

        if (tracing)
          discardWord(name);
        break;
      // The tag belongs to the top collected level, depth - 1. A later tag for the same level
      // replaces the earlier one.
      case 2:
        {
          /* Is a level collected yet?
           */

          int slot = depth - 1;

          if (slot >= 0)
            {
              /* Very well: save the name (and object, if available)
               */

              slotObjs[slot] = target;
              // slotObjs is also the "has a tag" test. With a null target the tag is stored but
              // never deployed or reported, because both paths test slotObjs.
              slotWords[slot] = name;

              /* Worry about a slot for cutlines
               */

              if (poly != null && slotAux == null)
                slotAux = new int[slotObjs.length][];
              // slotAux is created at the first tag with cutlines. Once it exists, a tag without
              // cutlines stores null and clears cutlines left in the slot.
              if (slotAux != null)
                slotAux[slot] = copyPoly(poly);
            }

          /* Otherwise, ditch it
           */

          else if (tracing)
            discardWord(name);
          break;
        }
      }
  }
  /**
   * Index a word that may continue words buffered from earlier calls.
   */
  public void addReferences(String name, int[] poly)
  {
    // A negative property index means the word is always deployed through addPoly.
    indexWord(name, poly, (-1), true);
  }
  /**
   * Start counting from zero.
   */
  public void finishPage()
  {
    // Counting stays off (negative) after construction, setTarget and resetState until this is
    // called; flush then advances from zero.
    counter = 0;
  }
  /**
   * Release all storage held by this indexer.
   */
  protected void dispose()
  {
    texts = null;
    buckets = null;
    doneFlags = null;
    pendingObjs = null;
    pendingPackets = null;
    pendingWords = null;
    slotPolys = null;
    slotProps = null;
    slotObjs = null;
    slotWords = null;
    slotAux = null;
    target = null;

    /* Dispose of the journal
     */

    if (journal != null)
      {
        journal.removeAllElements();
        journal = null;
      }
    super.dispose();
  }
  /**
   * All default construction operations for this class.
   */
  public BaseFISTindexer()
  {
    /* Do the per-class initializations
     */

    tracing = false;
    // -1 means counting is off; flush leaves a negative counter alone.
    counter = (-1);
    buckets = null;
    doneFlags = null;
    pendingObjs = null;
    pendingPackets = null;
    pendingWords = null;
    slotPolys = null;
    slotProps = null;
    slotObjs = null;
    slotWords = null;
    slotAux = null;
    target = null;
    journal = null;
  }
  /**
   * Match a word against the key texts and deploy, journal or collect the
   * resulting index entries according to the mode.
   *
   * @param name  The word to be indexed
   * @param poly  The cutlines of the word, or null
   * @param prop_index  The text property index, or a negative value
   * @param from_rich_text  Whether the word may continue words buffered
   *   from earlier calls
   */
  private void indexWord(String name, int[] poly, int prop_index,
      boolean from_rich_text)
  {
    /* If no text has been assigned, we're out of business
     * immediately.
     */

    if (texts == null)
      return;

    /* Snarf a copy of the cutlines before they disappear
     */

    int[] copied_cutlines = copyPoly(poly);

    // matches holds the buffered packets that complete a key together with this word. unique holds
    // the single packet for this word when it is buffered instead.
    BaseFISTindexerP[] matches = null;
    BaseFISTindexerP unique = null;
    // all becomes true once any key text is complete, and the loop stops there. In modes that test
    // every key text, only the first matching one takes the word, and later buckets are left
    // untouched.
    boolean all = false;

    /* Phrase collection tests only the current level; the other modes
     * test every key text
     */

    int bottom;
    int top;

    // Mode 2 tests only texts[depth]. Between calls depth stays below texts.length, because it is
    // reset to 0 on reaching it.
    switch (mode)
      {
      default:
        bottom = 0;
        top = texts.length - 1;
        break;
      case 2:
        bottom = top = depth;
        break;
      }
    for (int i=bottom; !all && i<=top; i++)
      {
        /* Whether to keep this level's bucket, and whether to add the
         * word to it
         */

        boolean no_keep = false;
        boolean add_unique = false;

        // Result 1 counts as a complete match on its own. Results 0 and 2 are followed up against
        // the buffered words, and only for rich text.
        switch (FISTindexUtils.match(name, texts[i], prefix_fold,
            content_fold, wholeword_case))
          {
          case 0:
            if (!from_rich_text)
              break;
            // Here the word can only help through buffered words. A result of 1 completes the key.
            // A result of 2 keeps the bucket and appends the word. Anything else, including no
            // buffered words, empties the bucket.
            switch (countMatches(name, buckets[i], 0, texts[i]))
              {
              case 1:
                {
                  /* The buffered words and this one complete the key:
                   * pull out the shortest tail that still does
                   */

                  int skip = 0;

                  all = true;
                  // Worked example: bucket [w0, w1, w2]. If w0w1w2+name and w1w2+name give 1 but
                  // w2+name does not, skip ends at 1 and matches is [w1, w2]. skip never passes
                  // size-1, since countMatches gives 0 past the last entry, so matches is never
                  // empty.
                  while (countMatches(name, buckets[i], skip+1,
                      texts[i]) == 1)
                    skip++;
                  matches = tailPackets(buckets[i], skip);
                }
                break;
              case 2:
                no_keep = true;
                add_unique = true;
                break;
              default:
                break;
              }
            break;
          case 1:
            all = true;
            break;
          case 2:
            if (!from_rich_text)
              break;
            switch (countMatches(name, buckets[i], 0, texts[i]))
              {
              // Either nothing is buffered or the buffered words no longer fit. The bucket is
              // emptied below, and the word then starts it afresh.
              case 0:
                add_unique = true;
                break;
              case 1:
                {
                  /* The buffered words and this one complete the key:
                   * pull out the shortest tail that still does
                   */

                  int skip = 0;

                  all = true;
                  while (countMatches(name, buckets[i], skip+1,
                      texts[i]) == 1)
                    skip++;
                  matches = tailPackets(buckets[i], skip);
                }
                break;
              // Still a partial key together with the buffered words: keep them and append this
              // word.
              case 2:
                no_keep = true;
                add_unique = true;
                break;
              default:
                break;
              }
            break;
          default:
            break;
          }
        // Every tested bucket is emptied unless the word extends it. This includes the bucket
        // whose words were just copied into matches.
        if (!no_keep)
          {
            /* We need to empty the bucket at this point.
             */

            Vector bucket = buckets[i];

            if (bucket != null)
              {
                /* Tear down any targets being made moot
                 */

                if (tracing)
                  for (int j=0; j < bucket.size(); j++)
                    {
                      BaseFISTindexerP top_ret =
                          (BaseFISTindexerP )bucket.elementAt(j);

                      if (top_ret.word != null)
                        discardWord(top_ret.word);
                    }

                /* Flush the bucket
                 */

                bucket.removeAllElements();
              }
          }

        /* Add the word to the bucket at this level (if need be)
         */

        if (add_unique)
          {
            /* Make the packet only once, however many buckets share it
             */

            if (unique == null)
              unique = newPacket(target, name, copied_cutlines,
                  prop_index);
            // Buckets are created on first use.
            if (buckets[i] == null)
              buckets[i] = new Vector();
            // The same packet object may sit in several buckets, so its fields must not be changed
            // for one bucket alone.
            buckets[i].addElement(unique);
          }

        /* We may need to flag that this one has matched
         */

        if (all && mode == 1)
          doneFlags[i] = true;
      }

    /* We may need to deploy all the saved tags and references
     */

    switch (mode)
    {
    case 1:
      if (all)
        {
          /* Journal the buffered words that led to the match between
           * batch markers, then the word itself
           */

          if (matches != null)
            {
              // Buffered words that completed a key with this word are wrapped in batch markers,
              // which replay as beginBatch and endBatch. A word that matched alone is journaled
              // without markers.
              journalBoundary(true);
              for (int j=0; j < matches.length; j++)
                {
                  BaseFISTindexerP top_ret = matches[j];

                  journalEntry(top_ret.obj, top_ret.word,
                      top_ret.poly, top_ret.prop_index);
                }
            }
          // The journal gets the copied cutlines, so later changes to the caller's array do not
          // reach the replay.
          journalEntry(target, name, copied_cutlines, prop_index);
          if (matches != null)
            journalBoundary(false);

          /* Once every key text has matched, the journal is deployed
           */

          boolean have_all=true;

          // The journal is replayed only once every key text has matched since the last replay.
          // Repeated matches of one key text just add more entries.
          for (int i=0; i < texts.length; i++)
            {
              if (!doneFlags[i])
                {
                  have_all = false;
                  break;
                }
            }
          if (have_all)
            {
              // Replay must come before clearing, since replayJournal reads the journal in place.
              replayJournal();
              clearJournal();

              /* Clear out all the match indicators
               */

              for (int i=0; i < texts.length; i++)
                doneFlags[i] = false;
            }
        }
      break;
    // These arrays are created only when first needed. They are sized like pendingWords, which
    // configure made at least texts.length long.
    case 2:

      /* Make sure we have buffers for cutlines and property indices
       */

      if (copied_cutlines != null && slotPolys == null)
        slotPolys = new int[pendingWords.length][];
      if (prop_index >= 0 && slotProps == null)
        slotProps = new int[pendingWords.length];
      if (all)
        {
          /* Save the references we just snarfed
           */

          pendingObjs[depth] = target;
          // matches is null when the word completed this level on its own.
          pendingPackets[depth] = matches;
          pendingWords[depth] = name;
          if (slotPolys != null)
            slotPolys[depth] = copied_cutlines;
          if (slotProps != null)
            slotProps[depth] = prop_index;

          /* No tag has been recorded for this level yet
           */

          slotObjs[depth] = null;

          /* Once the whole phrase is collected, deploy it
           */

          if (++depth >= texts.length)
            {
              // The whole phrase is deployed as one batch, level by level: each level's buffered
              // words, then its own word, then its tag.
              beginBatch();
              for (int i=0; i < depth; i++)
                {
                  BaseFISTindexerP[] match_list = pendingPackets[i];

                  if (match_list != null)
                    for (int j=0; j<match_list.length; j++)
                      {
                        /* Pull out any saved references.
                         */

                        BaseFISTindexerP top_ret = match_list[j];

                        // A non-negative property index selects addIndexedProp; otherwise addPoly
                        // gets the stored cutlines.
                        if (top_ret.prop_index >= 0)
                          addIndexedProp(top_ret.obj, top_ret.word,
                              top_ret.prop_index);
                        else
                          addPoly(top_ret.obj, top_ret.word,
                              top_ret.poly);
                      }

                  /* Actually handle the word of this level
                   */

                  int[] polys = null;

                  if (slotPolys != null)
                    polys = slotPolys[i];
                  int prop = (-1);

                  if (slotProps != null)
                    prop = slotProps[i];
                  if (prop >= 0)
                    addIndexedProp(pendingObjs[i], pendingWords[i], prop);
                  else
                    addPoly(pendingObjs[i], pendingWords[i], polys);

                  /* Include any tag
                   */

                  if (slotObjs[i] != null)
                    {
                      int[] posxy = null;

                      if (slotAux != null)
                        posxy = slotAux[i];
                      addTagValue(slotObjs[i], slotWords[i], posxy);
                    }

                  /* Clean out the entry
                   */

                  pendingObjs[i] = null;
                  // Each level is cleared right after deployment so no reference outlives the
                  // batch. -1 in slotProps means no property index.
                  pendingPackets[i] = null;
                  pendingWords[i] = null;
                  if (slotPolys != null)
                    slotPolys[i] = null;
                  if (slotProps != null)
                    slotProps[i] = (-1);
                  slotObjs[i] = null;
                  slotWords[i] = null;
                  if (slotAux != null)
                    slotAux[i] = null;
                }

              /* Let them know we're done
               */

              endBatch();

              /* Back to square one
               */

              depth = 0;
            }
        }

      /* The word broke the phrase and wasn't buffered: back up to the
       * longest tail of the collected words that it still continues
       */

      else if (unique == null)
        {
          // Reached when the word neither completed this level nor was buffered. Shifts i from 1
          // to depth are tried, smallest first. A shift is taken when the inner test passes and
          // the word matches texts[depth-i].
          int keep_depth=0;

          // Worked example: depth 3 with shift i = 1 taken. Levels 1..2 move to 0..1, the word
          // goes to level 2, and depth stays 3. With i = depth the word alone starts a new phrase
          // and depth becomes 1.
          for (int i=1; i<=depth; i++)
            {
              boolean match = true;

              // With i == depth this loop is empty, so the word is tested only against texts[0].
              for (int j=i; j<depth; j++)
                {
                  if (FISTindexUtils.match(pendingWords[j],
                      texts[j-i], prefix_fold, content_fold, wholeword_case) !=
                      1)
                    {
                      match = false;
                      break;
                    }
                }
              if (match)
                {
                  /* See if this one is a continuation
                   */

                  if (FISTindexUtils.match(name, texts[depth-i],
                      prefix_fold, content_fold, wholeword_case) == 1)
                    {
                      keep_depth = (depth-i);

                      /* Flush anything we're about to obscure
                       */

                      if (tracing)
                        discardEntries(i);

                      /* Shift the kept entries to the bottom
                       */

                      if (keep_depth > 0)
                        {
                          // Every parallel array is shifted by the same amount. This keeps a
                          // level's object, packets, word, cutlines, property index and tag
                          // together.
                          System.arraycopy(pendingObjs, i, pendingObjs, 0,
                              keep_depth);
                          System.arraycopy(pendingPackets, i, pendingPackets, 0,
                              keep_depth);
                          System.arraycopy(pendingWords, i, pendingWords, 0,
                              keep_depth);
                          if (slotPolys != null)
                            System.arraycopy(slotPolys, i, slotPolys, 0,
                                keep_depth);
                          if (slotProps != null)
                            System.arraycopy(slotProps, i, slotProps, 0,
                                keep_depth);
                          System.arraycopy(slotObjs, i, slotObjs, 0,
                              keep_depth);
                          System.arraycopy(slotWords, i, slotWords, 0,
                              keep_depth);
                          if (slotAux != null)
                            System.arraycopy(slotAux, i, slotAux, 0,
                                keep_depth);
                        }
                      // The word becomes the newest level, above the kept ones.
                      pendingObjs[keep_depth] = target;
                      pendingPackets[keep_depth] = matches;
                      pendingWords[keep_depth] = name;
                      if (slotPolys != null)
                        slotPolys[keep_depth] = copied_cutlines;
                      if (slotProps != null)
                        slotProps[keep_depth] = prop_index;

                      /* No tag has been recorded for this level yet
                       */

                      slotObjs[keep_depth] = null;
                      // Only the smallest shift that fits is used.
                      keep_depth++;
                      break;
                    }
                }
            }

          /* Flush all targets and packets if we didn't find any
           * keepers
           */

          if (tracing && keep_depth == 0)
            {
              // No shift fitted. With tracing on, every collected level and the word are reported
              // before depth drops to 0.
              discardEntries(depth);
              discardWord(name);
            }

          /* Set the stack depth to the number of levels kept
           */

          depth = keep_depth;
        }
      break;
    default:
      if (all)
        {
          /* Deploy the buffered words that led to the match as a batch,
           * then the word itself
           */

          if (matches != null)
            {
              // Only words completed together with buffered words are bracketed as a batch; a word
              // matching alone gets no beginBatch or endBatch.
              beginBatch();
              for (int j=0; j < matches.length; j++)
                {
                  BaseFISTindexerP top_ret = matches[j];

                  if (top_ret.prop_index >= 0)
                    addIndexedProp(top_ret.obj, top_ret.word,
                        top_ret.prop_index);
                  else
                    addPoly(top_ret.obj, top_ret.word,
                        top_ret.poly);
                }
            }
          if (prop_index >= 0)
            addIndexedProp(target, name, prop_index);
          else
            addPoly(target, name, copied_cutlines);
          if (matches != null)
            endBatch();
        }
      else if (tracing)
        discardWord(name);
      break;
    }
  }
  /**
   * Clean up any information for a potential mapping that will not be passed
   * to {@link #addPoly} or {@link #addIndexedProp}.  This operates on all
   * state associated with the collected levels.
   *
   * @param depth  The number of levels to clean up, from the bottom one
   */
  private void discardEntries(int depth)
  {
    // Packets carrying a property index are not reported. A level's word is reported when its
    // property index is negative or was never stored.
    for (int i=0; i < depth; i++)
      {
        BaseFISTindexerP[] match_list = pendingPackets[i];

        if (match_list != null)
          for (int j=0; j<match_list.length; j++)
            {
              BaseFISTindexerP packet = match_list[j];

              if (packet.prop_index < 0)
                discardWord(packet.word);
            }
        int prop = (-1);

        if (slotProps != null)
          prop = slotProps[i];
        if (prop < 0)
          discardWord(pendingWords[i]);

        /* Obliterate any pending tag
         */

        if (slotObjs[i] != null)
          discardWord(slotWords[i]);
      }
  }
  /**
   * Empty all the buckets.
   */
  private void clearBuckets()
  {
    /* Make sure there are buckets
     */

    if (texts == null)
      return;

    /* Flush the buckets
     */

    for (int i=0; i < texts.length; i++)
      if (buckets[i] != null)
        buckets[i].removeAllElements();
  }
  /**
   * Set the object that subsequently indexed words refer to, and stop
   * counting.
   *
   * @param target  The object referred to by all words seen up to
   *   the next invocation
   */
  protected void setTarget(Object target)
  {
    // Changing the target also turns counting off until finishPage.
    this.target = target;
    counter = (-1);
  }
  /**
   * Clean up internal state.
   */
  protected void resetState()
  {
    /* Set ourselves back to square one
     */

    counter = (-1);
    // Buckets, doneFlags and the level arrays are not cleared here. With depth at 0, old level
    // entries are ignored and later overwritten.
    depth = 0;
    clearJournal();
  }
  /**
   * Access the counter advanced by {@link #flush}.
   */
  protected int getCounter()
  {
    return counter;
  }
  /**
   * Access for testing the current target object
   */
  protected Object getTarget()
  {

    return target;
  }
  /**
   * Turn on or off the reporting of dropped words to
   * {@link #discardWord}.
   */
  protected void setTracing(boolean switch_on)
  {
    tracing = switch_on;
  }
  /**
   * Set up all the interpreter specialty flags, as well as the buckets.
   *
   * @param texts  The key texts to match
   * @param mode  The operating mode
   * @param prefix_fold  A flag passed on to the text matcher
   * @param content_fold  A flag passed on to the text matcher
   * @param wholeword_case  A flag passed on to the text matcher
   */
  protected void configure(char[][] texts, int mode, boolean prefix_fold,
      boolean content_fold, boolean wholeword_case)
  {
    this.texts = texts;
    this.mode = mode;
    this.prefix_fold = prefix_fold;
    this.content_fold = content_fold;
    this.wholeword_case = wholeword_case;
    // Arrays are reused when long enough and may be longer than texts.length. All loops are
    // bounded by texts.length instead.
    if (this.texts != null)
      {
        /* Worry about key storage
         */

        if (buckets == null || buckets.length < this.texts.length)
          buckets = new Vector[this.texts.length];

        /* Expand any mode-specific arrays
         */

        switch (this.mode)
        {
        default:
          break;
        case 1:
          {
            /* Do the structure initialization
             */

            if (doneFlags == null || doneFlags.length < this.texts.length)
              doneFlags = new boolean[this.texts.length];
            // Reused flags must start cleared, since no key text has matched yet.
            for (int i=0; i < this.texts.length; i++)
              doneFlags[i] = false;
          }
          break;
        case 2:
          if (pendingObjs == null || pendingObjs.length < this.texts.length)
            pendingObjs = new Object[this.texts.length];
          if (pendingPackets == null || pendingPackets.length <
              this.texts.length)
            pendingPackets = new BaseFISTindexerP[this.texts.length][];
          if (pendingWords == null || pendingWords.length <
              this.texts.length)
            pendingWords = new String[this.texts.length];
          // These three are grown only if they already exist. Otherwise they are created on first
          // use in indexWord or addReference.
          if (slotPolys != null && slotPolys.length < this.texts.length)
            slotPolys = new int[this.texts.length][];
          if (slotProps != null && slotProps.length < this.texts.length)
            slotProps = new int[this.texts.length];
          if (slotObjs == null || slotObjs.length < this.texts.length)
            slotObjs = new Object[this.texts.length];
          if (slotWords == null || slotWords.length < this.texts.length)
            slotWords = new String[this.texts.length];
          if (slotAux != null && slotAux.length < this.texts.length)
            slotAux = new int[this.texts.length][];
          break;
        }
      }

    /* Since we're reinitializing the interpreter, make sure
     * anything else that needs clearing is already cleared
     */

    resetState();
  }
  /**
   * Empty the journal.
   */
  private void clearJournal()
  {
    /* Make sure there is a journal
     */

    if (journal == null)
      return;

    /* Flush the journal
     */

    journal.removeAllElements();
  }
  /**
   * Deploy the journaled entries in order.  Boolean markers begin (true)
   * and end (false) batches.
   */
  private void replayJournal()
  {
    /* Make sure there is a journal
     */

    if (journal == null)
      return;

    /* Perform any journaled operations
     */

    for (int i=0; i < journal.size(); i++)
      {
        // The journal holds packets and Boolean batch markers in call order, and replay keeps that
        // order.
        Object entry = journal.elementAt(i);

        if (entry instanceof BaseFISTindexerP)
          {
            /* Okay, this is one to deploy
             */

            BaseFISTindexerP packet = (BaseFISTindexerP )entry;

            if (packet.prop_index >= 0)
              addIndexedProp(packet.obj, packet.word, packet.prop_index);
            else
              addPoly(packet.obj, packet.word, packet.poly);
          }
        else if (entry instanceof Boolean)
          {
            if (((Boolean )entry).booleanValue())
              beginBatch();
            else
              endBatch();
          }
      }
  }
  /**
   * Journal the start (true) or end (false) of a batch.
   */
  private void journalBoundary(boolean omega_tag)
  {
    /* Make sure there is a journal
     */

    if (journal == null)
      journal = new Vector();

    // true marks the start of a batch, false its end.
    journal.addElement(new Boolean(omega_tag));
  }
  /**
   * Add a packet to the journal for later replay.  The storage is done in
   * journal order, so we always add to the end of the buffer.
   */
  private void journalEntry(Object obj, String name,
      int poly[], int prop_index)
  {
    /* Make sure there is a journal
     */

    if (journal == null)
      journal = new Vector();

    /* Add this packet to the mix
     */

    journal.addElement(newPacket(obj, name, poly, prop_index));
  }
  /**
   * Copy the entries of a bucket from a given position on.
   *
   * @param bucket  The buffered index entries to snarf
   * @param top  The first entry (inclusive) from which to pull references
   * @return The entries, or null if there are none
   * @see #countMatches
   */
  private BaseFISTindexerP[] tailPackets(Vector bucket, int top)
  {
    /* Anything to do?
     */

    if (bucket == null)
      return null;
    // Worked example: a bucket of 3 entries with top 1 gives len 2, entries 1 and 2 in order.
    int len = bucket.size() - top;

    // A top at or past the end yields null, not an empty array.
    if (len <= 0)
      return null;

    /* Snarf and pass back all matching entries
     */

    BaseFISTindexerP[] packets = new BaseFISTindexerP[len];

    for (int i=0; i < len; i++)
      packets[i] = (BaseFISTindexerP )bucket.elementAt(top++);

    return packets;
  }
  /**
   * Match the buffered words of a bucket, from a given position on,
   * followed by a suffix against a key text.
   *
   * @param suffix  The string to tack onto the end of the buffered words
   * @param bucket  The buffered index entries
   * @param top  The first entry (inclusive) from which to pull words
   * @param query  The key text to match against
   * @return The matcher's result, or 0 if there are no buffered words
   *   from <TT>top</TT> on
   * @see #tailPackets
   */
  private int countMatches(String suffix, Vector bucket, int top, char[] query)
  {
    /* Anything to do?
     */

    if (bucket == null || top >= bucket.size())
      return 0;

    /* Snarf any names to test the continuation against
     */

    StringBuffer cat = new StringBuffer();

    // Words are joined with no separator: "ab", "cd" and suffix "e" are matched as "abcde".
    for (int i=top; i < bucket.size(); i++)
      {
        /* Saved keys don't have to have a name
         */

        String word = ((BaseFISTindexerP )bucket.elementAt(i)).word;

        // An entry without a word adds nothing, but it still occupies a position counted by top
        // and tailPackets.
        if (word != null)
          cat.append(word);
      }

    cat.append(suffix);
    return FISTindexUtils.match(new String(cat), query,
        prefix_fold, content_fold, wholeword_case);
  }
  /**
   * A simple packet making routine with control over all fields.
   *
   * @param obj  The object the word refers to.
   * @param name  The word.
   * @param poly  The cutlines of the word, or null
   * @param prop_index  The text property index associated with the
   *   word, or a value less than zero if an index hasn't been
   *   assigned
   */
  private BaseFISTindexerP newPacket(Object obj, String name,
      int[] poly, int prop_index)
  {
    BaseFISTindexerP up_one = new BaseFISTindexerP();

    up_one.obj = obj;
    up_one.word = name;
    up_one.poly = poly;
    up_one.prop_index = prop_index;

    /* Ship it
     */

    return up_one;
  }
  /**
   * Copy a cutline array, if it isn't a null.
   */
  private int[] copyPoly(int[] zeta)
  {
    /* Watch out for not getting a poly
     */

    if (zeta == null)
      return null;

    /* Copy the poly array
     */

    int[] copied_polys = new int[zeta.length];

    // The copy keeps stored cutlines fixed if the caller later reuses its array.
    System.arraycopy(zeta, 0, copied_polys, 0, copied_polys.length);

    /* Ship it
     */

    return copied_polys;
  }

  /**
   * The key texts. If this is null, the remainder of the
   * information on this indexer is ignored.
   */
  private char[][] texts=null;

  /**
   * The operating mode.  1 journals matches until every key text has
   * matched, 2 collects a phrase across successive key texts, and any
   * other value deploys matches at once.
   */
  private int mode;

  /**
   * A flag passed on to the text matcher.
   */
  private boolean prefix_fold;

  /**
   * A flag passed on to the text matcher.
   */
  private boolean content_fold;

  /**
   * A flag passed on to the text matcher.
   */
  private boolean wholeword_case;

  /**
   * Whether dropped words are reported to <TT>discardWord</TT>.
   */
  private boolean tracing;

  /**
   * A counter advanced by <TT>flush</TT>.  If this is negative, it is not
   * advanced.
   */
  private int counter;
  /**
   * The object that the words seen now refer to.
   *
   * @see #setTarget
   */
  private Object target;

  /**
   * For each key text, the words buffered so far that may still continue
   * into a match.
   *
   * @see #resetState
   */
  private Vector[] buckets;
  /**
   * In mode 1, a flag for each key text telling whether it has matched
   * since the journal was last deployed.
   */
  private boolean[] doneFlags;
  /**
   * For each collected level, the object its word refers to.
   */
  private Object[] pendingObjs;
  /**
   * For each collected level, the buffered words that led to its match,
   * or null.
   */
  private BaseFISTindexerP[][] pendingPackets;
  /**
   * For each collected level, its word.
   */
  private String[] pendingWords;
  /**
   * The number of levels of the phrase collected so far.
   */
  private int depth;
  /**
   * For each collected level, the object of a tag recorded through
   * <TT>addReference</TT>, or null.
   */
  private Object[] slotObjs;
  /**
   * For each collected level, the name of its tag.
   */
  private String[] slotWords;
  /**
   * For each collected level, the cutlines of its word.
   */
  private int[][] slotPolys;
  /**
   * For each collected level, the cutlines of its tag.
   */
  private int[][] slotAux;
  /**
   * For each collected level, its text property index.  If this is
   * non-negative, use it for <TT>addIndexedProp</TT> instead of
   * <TT>addPoly</TT>.
   */
  private int[] slotProps;
  /**
   * The journaled packets and batch markers of mode 1, replayed once
   * every key text has matched.
   */
  private Vector journal;
}
