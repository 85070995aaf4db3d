/*
 * Carries the raw segment bytes that readDesc copies and loadDesc replays.
 */
package sybeVel.doc.load;

class IocaFISTdocLoaderDesc {
	byte[]		buf;
}
