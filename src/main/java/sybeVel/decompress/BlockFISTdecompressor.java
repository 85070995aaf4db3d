/*
 * Block decoder that delivers blocks to a sink and reports image size and block count.
 */
package sybeVel.decompress;

public interface BlockFISTdecompressor extends FISTdecompressor
{
	void setSink(BlockFISTdecompSink sink);
	int getWidth();
	int getHeight();
	int getBlockCount();
	void flushBlocks();
}
