package sybeVel.doc.save;

import sybeVel.ByteFISTwriter;

import java.util.Enumeration;
import java.util.Hashtable;

/**
 * Holds optional triplets, where a field value of -1 means unset. writeTo emits only the set ones,
 * always in this fixed order.
 */
public class ModcaFISTdocSaveTriplets {

	protected void finalize() {
		release();
	}

	/**
	 *	Release the resources held by this object.
	 */
	public void release() {
		if (strings != null) {
			strings.clear();
			strings= null;
		}
		label= null;
	}

	/**
	 * Write triplet value to the output stream.
	 */
	public void writeTo(ByteFISTwriter stream) {
		// The writer is held only during writeTo. writeByte silently drops output whenever it is
		// null.
		writer= stream;

	    // One value of a pair is enough to emit the triplet. An unset partner is then written as
	    // 0xFF, or FF FF in 16-bit fields.
	    if (sizeA >= 0 || sizeB >= 0) {
	        writeByte(4);		// triplet length
	        writeByte(36);
	        writeByte(sizeA);
	        writeByte(sizeB);
	    }

	    if (thirdA >= 0 || thirdB >= 0) {
	        writeByte(6);		// triplet length
	        writeByte(1);
	        writeInt16(thirdA);
	        writeInt16(thirdB);
	    }

	    if (secondA >= 0 || secondB >= 0) {
	        writeByte(12);		// triplet length
	        writeByte(2);
	        writeByte(0x84);
	        writeByte(0);
	        // The first pair is used if set, otherwise the third pair, otherwise zeros.
	        if (firstA >= 0 || firstB >= 0) {
	            writeInt16(firstA);
	            writeInt16(firstB);
	        } else if (thirdA >= 0 || thirdB >= 0) {
	            writeInt16(thirdA);
	            writeInt16(thirdB);
	        } else {
	            writeInt16(0);
	            writeInt16(0);
	        }
	        writeInt16(secondA);
	        writeInt16(secondB);
	    }

	    // if a string is available, dump it out
	    if (strings != null) {
	    	// Hashtable enumeration order is unspecified, so string triplets may come out in any
	    	// order. The length byte is 4 plus one byte per character.
	    	Enumeration keys= strings.keys();
	    	while (keys.hasMoreElements()) {
	    		Object nextKey= keys.nextElement();
	    		if (nextKey instanceof Integer) {
	    			String nextValue= (String)strings.get(nextKey);
				    writeByte(4 + nextValue.length());	// triplet length
				    writeByte(2);
				   	writeByte(((Integer)nextKey).intValue());
				    writeByte(0);
				    writeString(nextValue);
	    		}
	    	}
	    }

	    // if an attribute has been set, dump it out
	    if (attr3 >= 0) {
	        writeByte(3);		// triplet length
	        writeByte(4);
	        writeByte(attr3);
	    }

	    if (extentV >= 0 || extentW >= 0) {
	        writeByte(5);	// triplet length
	        writeByte(24);
	        writeByte(extentV);
	        writeInt16(extentW);
	    }

	    // if an attribute has been set, dump it out
	    if (attr33 >= 0) {
	        writeByte(8);		// triplet length
	        writeByte(33);
	        writeByte(attr33);
	        writeByte(0);
	        writeInt16(0x8000);
	        writeInt16(0);
	    }

	    // if an attribute has been set, dump it out
	    if (attr37 >= 0) {
	        writeByte(3);		// triplet length
	        writeByte(37);
	        writeByte(attr37);
	    }

	    // if an attribute has been set, dump it out
	    if (attr67 >= 0) {
	        writeByte(3);		// triplet length
	        writeByte(67);
	        writeByte(attr67);
	    }

	    // if an attribute has been set, dump it out
	    if (attr45 >= 0) {
	        writeByte(6);		// triplet length
	        writeByte(45);
	        writeInt32(attr45);
	    }

	    if (valueT >= 0 || valueR >= 0) {
	        writeByte(8);
	        writeByte(75);
	        writeByte(flagS ? 1 : 0);
	        writeByte(flagQ ? 1 : 0);
	        writeInt16(valueT);
	        writeInt16(valueR);
	    }
	    if (countA >= 0 || countB >= 0) {
	        writeByte(9);
	        writeByte(76);
	        writeByte(2);
	        writeInt24(countA);
	        writeInt24(countB);
	    }

	    // if an attribute has been set, dump it out
	    if (attr86 >= 0) {
	        writeByte(6);		// triplet length
	        writeByte(86);
	        writeInt32(attr86);
	    }

	    // if an attribute has been set, dump it out
	    if (attr87 >= 0) {
	        writeByte(6);		// triplet length
	        writeByte(87);
	        writeInt32(attr87);
	    }

	    // if an attribute has been set, dump it out
	    if (attr88 >= 0) {
	        writeByte(6);		// triplet length
	        writeByte(88);
	        writeInt32(attr88);
	    }

	    // if an attribute has been set, dump it out
	    if (attr89 >= 0) {
	        writeByte(6);		// triplet length
	        writeByte(89);
	        writeInt32(attr89);
	    }

	    // attr168 and extraCode share triplet 90 and differ only in the byte after it.
	    if (attr168 >= 0) {
	        writeByte(8);		// triplet length
	        writeByte(90);
	        writeByte(168);
	        writeByte(0);
	        writeInt32(attr168);
	    }

	    if (extraCode >= 0) {
	        writeByte(8);		// triplet length
	        writeByte(90);
	        writeByte(175);
	        writeByte(0);
	        writeInt32(extraCode);
	    }

	    // if a sequence number has been set, dump it out, followed by a fixed BCD date
	    if (seq >= 0) {
	        // 17 = 3 header bytes + 1 + 2 + 3 + four 16-bit fields. The values below are
	        // constants, so every sequence triplet ends with the same bytes.
	        writeByte(17);		// triplet length
	        writeByte(98);
	        writeByte(seq);

	    int year= 2002;
	    	int month= 123;
	    	int day= 8;
	    	int hour= 30;
	    	int minute= 0;
	    	int second= 0;
	        writeByte(year >= 2000 ? ((year - 2000) / 100) + 0xF0 : 0);
	        writeInt16(toBcd(year % 100));
	        writeInt24(toBcd(month));
	        writeInt16(toBcd(day));
	        writeInt16(toBcd(hour));
	        writeInt16(toBcd(minute));
	        writeInt16(toBcd(second));
	    }

	    // if a label is available, dump it out
	    if (label != null) {
	        writeByte(2 + label.length());
	        writeByte(101);
	        writeString(label);
	    }

	    if (flag >= 0) {
	        writeByte(3);
	        writeByte(104);
	    	writeByte(this.flag);
	    }
	    writer= null;
	}

	/**
	 *	Set the flag value.
	 */
	public void setFlag(int flag) {
		this.flag= flag;
	}

	/**
	 *	Set a sequence number.
	 */
	public void setSeq(int seq) {
		this.seq= seq;
	}

	/**
	 *	Set the value for attribute 175.
	 */
	public void setExtraCode(int extraCode) {
		this.extraCode= extraCode;
	}

	/**
	 *	Set an attribute value.
	 */
	public void setAttr168(int attr168) {
		this.attr168= attr168;
	}

	/**
	 *	Set an attribute value.
	 */
	public void setAttr89(int attr89) {
		this.attr89= attr89;
	}

	/**
	 *	Set an attribute value.
	 */
	public void setAttr88(int attr88) {
		this.attr88= attr88;
	}

	/**
	 *	Set an attribute value.
	 */
	public void setAttr87(int attr87) {
		this.attr87= attr87;
	}

	/**
	 *	Set an attribute value.
	 */
	public void setAttr86(int attr86) {
		this.attr86= attr86;
	}

	/**
	 *	Set count A and B.
	 */
	public void setCounts(int countA, int countB) {
		this.countA= countA;
		this.countB= countB;
	}

	/**
	 *	Set a flags quartet.
	 */
	public void setFlags(boolean flagS, int valueT, boolean flagQ, int valueR) {
		this.flagS= flagS;
		this.valueT= valueT;
		this.flagQ= flagQ;
		this.valueR= valueR;
	}

	/**
	 *	Set an attribute value.
	 */
	public void setAttr45(int attr45) {
		this.attr45= attr45;
	}

	/**
	 *	Set an attribute value.
	 */
	public void setAttr67(int attr67) {
		this.attr67= attr67;
	}

	/**
	 *	Set an attribute value.
	 */
	public void setAttr37(int attr37) {
		this.attr37= attr37;
	}

	/**
	 *	Set the size A and B values.
	 */
	public void setSizes(int sizeA, int sizeB) {
		this.sizeA= sizeA;
		this.sizeB= sizeB;
	}

	/**
	 *	Set an attribute value.
	 */
	public void setAttr33(int attr33) {
		this.attr33= attr33;
	}

	/**
	 *	Set the extent value.
	 */
	public void setExtents(int extentV, int extentW) {
		this.extentV= extentV;
		this.extentW= extentW;
	}

	/**
	 *	Set an attribute value.
	 */
	public void setAttr3(int attr3) {
		this.attr3= attr3;
	}

	/**
	 *	Add a string triplet for the given key.
	 */
	public void putString(int gid, String name) {
		if (strings == null)
			strings= new Hashtable();
		// Hashtable rejects null values, so a null name throws NullPointerException here.
		strings.put(new Integer(gid), name);
	}

	/**
	 *	Set the first value pair.
	 */
	public void setFirst(int A, int B) {
		firstA= A;
		firstB= B;
	}

	/**
	 *	Set the second value pair.
	 */
	public void setSecond(int A, int B) {
		secondA= A;
		secondB= B;
	}

	/**
	 *	Set the third value pair.
	 */
	public void setThird(int A, int B) {
		thirdA= A;
		thirdB= B;
	}

	private boolean flagQ;
	private boolean flagS;

	/**
	 * Each decimal digit becomes a byte 0xF0 + digit, least significant digit in the lowest byte:
	 * 42 gives 0xF4F2. Zero gives 0, not 0xF0.
	 */
	protected int toBcd(int numb) {
		int rtz= 0;
		int nextNybble= 0;
		while (numb != 0) {
			int next= numb % 10;
			rtz|= (0xf0 + next) << nextNybble;
			nextNybble+= 8;
			numb/= 10;
		}
		return rtz;
	}

	/**
	 * thirdA is set to -1 here and the rest in the constructor. All of them must start at -1, or
	 * writeTo would emit triplets that were never set.
	 */
	private int thirdA= -1, thirdB, secondA, secondB;
	private int firstA, firstB;

	private Hashtable strings;
	private String label;

	private int attr3, extentV, extentW;
	private int attr33;
	private int sizeA, sizeB;
	private int attr37, attr67, attr45, valueT, valueR;
	private int countA, countB;
	private int attr86, attr87, attr88, attr89, attr168;
    private int extraCode;
    private int seq;
	private int flag;	// written if >= 0
	private int encoding;	// character set
	private ByteFISTwriter writer;

	private void writeString(String strung) {
		for (int i= 0; i < strung.length(); i++) {
			writeByte(ModcaFISTdocSaveUtils.encodeChar(strung.charAt(i), encoding));
		}
	}

	/**
	 * These helpers write big-endian, unlike the low-byte-first colours in the Goca saver.
	 */
	private void writeInt32(int val) {
		writeByte((val >> 24) & 0xff);
		writeByte((val >> 16) & 0xff);
		writeByte((val >> 8) & 0xff);
		writeByte(val & 0xff);
	}

	private void writeInt24(int val) {
		writeByte((val >> 16) & 0xff);
		writeByte((val >> 8) & 0xff);
		writeByte(val & 0xff);
	}

	private void writeInt16(int val) {
		writeByte((val >> 8) & 0xff);
		writeByte(val & 0xff);
	}

	private void writeByte(int val) {
		if (writer == null)
			return;
		writer.writeByte((byte)val);
	}

	public ModcaFISTdocSaveTriplets(int encoding) {
		thirdB= -1; secondB= -1; secondA= -1; firstB= -1; firstA= -1;
		strings= null; attr3= -1; extentV= -1; extentW= -1; attr33= -1;
		sizeA= -1; sizeB= -1; attr37= -1; attr67= -1; attr45= -1; valueT= -1;
		valueR= -1; countA= -1; countB= -1; attr86= -1; attr87= -1; attr88= -1;
		attr89= -1; attr168= -1; extraCode= -1; seq= -1; label= null; flag= -1;
		writer= null;

		this.encoding= encoding;
	}
}
