package sybeVel;

/**. Chains a number of {@ref ByteFISTreader}s together into one so that bytes are transparently
 * taken from the first one until that returns -1 (EOF) and then proceeds with the next one.
 */
public class ByteFISTreaderQueue implements ByteFISTreader {

	/**. Appends another byte-generating source to the queue.
	 */
	public void enqueue(ByteFISTreader source) {
		this.queue.add(source);
	}
	
	/**. Closes the queue of pending sources, see {@link FISTqueue#close()}.
	 */
	public void skip() {
		this.queue.close();
	}

	/**.Reads the next byte from the sources.
	 * @return .A byte from the current source, or -1 when all sources have been exhausted and
	 * returned their EOF values.
	 */
	public synchronized int readByte()
	{
		// this object itself marks that no source was taken yet
		if (this.current == this) {
			// The object itself marks "not started" because null already means "no more sources".
			this.current = (ByteFISTreader)this.queue.take();	
		}
		while (this.current != null) {
			int value = this.current.readByte();
			if (value >= 0) {
				return value;
			}
			// An exhausted source is dropped for the next one, and the loop ends when take()
			// yields null.
			this.current = (ByteFISTreader)this.queue.take();
		}
		return -1;
	}
	

	/**. Constructor.
	 */
	public ByteFISTreaderQueue() {
		// This sentinel makes the first readByte() take the first source.
		this.current = this;
	}
	
	private ByteFISTreader current;

	private FISTqueue queue = new FISTqueue();
	
} // class ByteFISTreaderQueue
