/*
 * Decodes JPEG-style streams into 8x8 blocks and hands them to a caller's sink. read_markers and
 * the get_* parsers fill the frame, scan, table and marker fields. jpeg_read_header,
 * jpeg_start_decompress and the global_state values then decide when entropy-coded data is read,
 * scan by scan. Each MCU is decoded by a Huffman or arithmetic decoder object into coefficient
 * blocks. The sink gets either the raw coefficients with their dequantization tables, or sample
 * blocks from the integer inverse DCT. flushBlocks (or setImageGeometry, which skips marker
 * parsing) must run before setSink, which starts decompression on its first call and streams the
 * blocks.
 */
package sybeVel.decompress;

/**
 * Decompress JPEG-like structures.
 */
public class JpegFISTdecompressor
		extends BaseFISTdecompressor
		implements BlockFISTdecompressor
{
	/**
	 * Maps a zigzag position to its row-major index inside the 8x8 block, and is passed to every
	 * AC decode call. For example, zigzag position 2 maps to index 8, which is row 1, column 0.
	 */
	static int jpeg_natural_order[];

	static
	{
        /*
		 * Natural-order index of each zigzag position, padded with extra entries.
		 */
		jpeg_natural_order = new int[]
				{
						0, 1, 8, 16, 9, 2, 3, 10, 17, 24, 32, 25, 18, 11, 4, 5,
						12, 19, 26, 33, 40, 48, 41, 34, 27, 20, 13, 6, 7, 14, 21, 28,
						35, 42, 49, 56, 57, 50, 43, 36, 29, 22, 15, 23, 30, 37, 44, 51,
						58, 59, 52, 45, 38, 31, 39, 46, 53, 60, 61, 54, 47, 55, 62, 63,
						63, 63, 63, 63, 63, 63, 63, 63, 63, 63, 63, 63, 63, 63, 63, 63
				};
	}

	/**
	 * Allocated only for progressive input, with every entry set to -1 until a scan covers that
	 * coefficient; start_pass_progressive_decoder then stores that scan's Al per coefficient.
	 */
	int coef_bits[][]; // per-component coefficient precision for progressive scans

	/**
	 * Entries alias comp_info objects, placed in the order the SOS header lists them; it holds at
	 * most MAX_COMP_SCAN entries.
	 */
	jpeg_component_info cur_comp_info[]; // components in the current scan

	/**
	 * One entry per frame component, indexed by component_index; allocated by get_sof or
	 * setImageGeometry.
	 */
	jpeg_component_info[] comp_info;

	/**
	 * Holds the blocks of one MCU in MCU_membership order. For single-scan input it owns its own
	 * blocks, which are reused for every MCU; consume_data instead points its slots at blocks
	 * inside coef_whole_image.
	 */
	JBLOCK coef_MCU_buffer[];
	/**
	 * Indexed as [component][block row][block column]; filled only when the image has several
	 * scans, so that later scans can refine blocks that were already decoded.
	 */
	JBLOCK[][][] coef_whole_image;

	int Al; // successive approximation bit positions, low and high
	int Ah;
	int Ss; // spectral start and end
	int Se;

	/**
	 * 0 is sequential, 1 and 2 are the first DC and AC progressive passes, 3 and 4 are the
	 * refinement passes; consume_data switches on it.
	 */
	int entropy_decode_mcu; // selects the MCU decoding routine

	// entropy decoder state
	int entropy_restarts_to_go; // MCUs left in this restart interval

	/**
	 * Blocks still owed to a pending end-of-band run, carried across MCUs; reset to 0 at each pass
	 * start and at each restart.
	 */
	int entropy_saved_EOBRUN;

	/**
	 * Indexed by a component's position within the scan (the MCU_membership value), not by
	 * component_index, so four slots cover any scan.
	 */
	int[] entropy_saved_last_dc_val; // last DC value per component

	/**
	 * Marker code already read from the stream but not yet handled; 0 means none is pending, and
	 * only then do read_markers and read_restart_marker search for a new one.
	 */
	int unread_marker;

	/**
	 * For each block of an MCU, the scan position of the component that owns it; luma at 2x2 with
	 * two 1x1 chroma components gives 0,0,0,0,1,2.
	 */
	int[] MCU_membership;

	/**
	 * Pixel densities taken from the JFIF segment; get_soi resets both to 1.
	 */
	int Y_density;
	int X_density;

	/**
	 * Transform byte from the APP14 segment; default_decompress_parms uses it to choose the color
	 * space.
	 */
	short Adobe_transform;

	int num_components;

	/**
	 * get_sof refuses a second frame header, and get_sos refuses a scan that comes before one.
	 */
	boolean marker_saw_SOF;

	/**
	 * Selects first_marker over next_marker in read_markers, and makes get_soi reject a repeated
	 * SOI.
	 */
	boolean marker_saw_SOI;

	/**
	 * Counts bytes skipped while searching for a marker; cleared as soon as a marker is found.
	 */
	int marker_discarded_bytes;

	/**
	 * Number 0..7 of the RST marker expected next; each SOS sets it back to 0.
	 */
	int marker_next_restart_num;

	/**
	 * 1 for interleaved scans; for single-component scans it is the component's v_samp_factor, or
	 * last_row_height on the last iMCU row.
	 */
	int coef_MCU_rows_per_iMCU_row; // MCU rows in the current iMCU row

	/**
	 * Block row within the iMCU row where decoding resumes after a suspension.
	 */
	int coef_MCU_vert_offset;

	/**
	 * MCU column where decoding resumes after a suspension; reset to 0 at the start of each MCU
	 * row.
	 */
	int coef_MCU_ctr;

	/**
	 * start_input_pass creates only one of these two decoders, chosen by arith_code; every decode
	 * routine tries the Huffman decoder first.
	 */
	JpegHuffDecoder entropy_huff_decoder;
	JpegArithDecoder entropy_arith_decoder;
	/**
	 * get_soi sets each entry to 5, and a DAC segment overwrites entries through its table indexes
	 * 16 to 31.
	 */
	short arith_ac_K[]; // use by arithmetic decoder.

	/**
	 * 1 for a single-component scan; otherwise the sum of h*v sampling factors over the scan's
	 * components, capped at MAX_BLOCKS_PER_MCU.
	 */
	int blocks_in_MCU;
	/**
	 * Width of the scan in MCUs, and below it the height in MCU rows; both are set by
	 * per_scan_setup.
	 */
	int MCUs_per_row;
	int MCU_rows_in_scan;

	/**
	 * 1..4, set by get_sos or by setImageGeometry.
	 */
	int comps_in_scan;

	/**
	 * ceil(image_height / (max_v_samp_factor * 8)); for example, a height of 100 with a maximum
	 * factor of 2 gives 7 rows.
	 */
	int total_iMCU_rows;

	/**
	 * Largest vertical and horizontal sampling factors over all frame components; each is at least
	 * 1.
	 */
	int max_v_samp_factor;

	int max_h_samp_factor;

	int restart_interval; // MCUs per restart interval, or 0 for no restart

	boolean CCIR601_sampling; // set but never read

	short density_unit;

	boolean saw_Adobe_marker;

	boolean saw_JFIF_marker;

	/**
	 * Per conditioning table bounds from a DAC segment, U from the high nibble and L from the low;
	 * get_soi sets L to 0 and U to 1.
	 */
	short arith_dc_U[];
	short arith_dc_L[];

	/**
	 * Consulted only for three-component images that carry neither a JFIF nor an APP14 segment.
	 */
	int hinted_color_space;

	/**
	 * Set by get_sof from the frame marker type, and used by start_input_pass to choose the
	 * decoder and the pass setup.
	 */
	boolean arith_code;

	boolean progressive_mode;

	/**
	 * Holds one of the CS_ codes; flushBlocks turns it into colorMode, and
	 * default_decompress_parms uses it to assign channel ids.
	 */
	int jpeg_color_space;

	/**
	 * Only 8 passes get_sof and initial_setup.
	 */
	int data_precision;

	/**
	 * Each table array has four slots, null until filled by a DHT or DQT segment, a public setter
	 * or importTables.
	 */
	JHUFF_TBL ac_huff_tbl_ptrs[];

	JHUFF_TBL dc_huff_tbl_ptrs[];

	JQUANT_TBL quant_tbl_ptrs[];

	/**
	 * True while the entropy-coded data of a scan is being read; consumeInput reads data when it
	 * is true and markers when it is false.
	 */
	boolean inputctl_consume_data;

	/**
	 * Chooses whole-image buffering in master_selection and read_prog_blocks over read_all_blocks
	 * in setSink.
	 */
	boolean inputctl_has_multiple_scans;

	/**
	 * Once set, consume_markers returns 2 without reading anything more.
	 */
	boolean inputctl_eoi_reached;

	/**
	 * True until the first SOS; consume_markers runs initial_setup exactly at that change.
	 */
	boolean inputctl_inheaders;

	/**
	 * Scan and iMCU-row counters for output and input; read_prog_blocks emits a row only after the
	 * input counters have moved past it.
	 */
	int output_scan_number;

	int output_iMCU_row;

	int input_scan_number;

	int input_iMCU_row;

	/**
	 * Frame dimensions from SOF, each 1..MAX_DIMENSION after validation.
	 */
	int image_height;

	int image_width;

	/**
	 * Decoding state.
	 */
	int global_state;

	/** Limits on some data inputs. */
	private static final int MAX_COMPONENTS = 10;

	private static final int DCT_SIZE = 8;

	/**
	 * Upper bound on both frame dimensions, enforced in get_sof and again in initial_setup.
	 */
	private static final int MAX_DIMENSION = 65500;

	/**
	 * Valid quant_tbl_no values are 0..3, as checked in latch_quant_tables.
	 */
	private static final int QUANT_TABLE_COUNT = 4;

	/**
	 * These share values with the public hints: CS_YCBCR equals CS_YCBCR_HINT (3) and CS_RGB
	 * equals CS_RGB_HINT (2), so switch cases on either name match the same code.
	 */
	private static final int CS_YCBCR = 3;

	private static final int CS_RGB = 2;

	private static final int CS_GRAYSCALE = 1;

	private static final int HEADER_TABLES_ONLY = 2;

	private static final int ONE_COMPONENT = 1;

	private static final int CS_UNSPECIFIED = 0;

	/**
	 * Capacity of a DHT symbol list; get_dht rejects a table whose code-length counts add up to
	 * more than this.
	 */
	private static final int HUFF_SYMBOL_COUNT = 256;

	/*
	 * Marker codes
	 */
	private static final int MARKER_TEM = 0x01;

	/**
	 * Each marker value is the byte that follows 0xFF in the stream, as next_marker stores it in
	 * unread_marker.
	 */
	private static final int MARKER_COM = 0xfe;

	private static final int MARKER_RESERVED_FD = 0xfd;

	private static final int MARKER_JPG0 = 0xf0;

	private static final int MARKER_APP15 = 0xef;

	private static final int MARKER_APP14 = 0xee;

	private static final int MARKER_APP13 = 0xed;

	private static final int MARKER_APP12 = 0xec;

	private static final int MARKER_APP11 = 0xeb;

	private static final int MARKER_APP10 = 0xea;

	private static final int MARKER_APP9 = 0xe9;

	private static final int MARKER_APP8 = 0xe8;

	private static final int MARKER_APP7 = 0xe7;

	private static final int MARKER_APP6 = 0xe6;

	private static final int MARKER_APP5 = 0xe5;

	private static final int MARKER_APP4 = 0xe4;

	private static final int MARKER_APP3 = 0xe3;

	private static final int MARKER_APP2 = 0xe2;

	private static final int MARKER_APP1 = 0xe1;

	private static final int MARKER_APP0 = 0xe0;

	private static final int MARKER_EXP = 0xdf;

	private static final int MARKER_DHP = 0xde;

	private static final int MARKER_DRI = 0xdd;

	private static final int MARKER_DNL = 0xdc;

	private static final int MARKER_DQT = 0xdb;

	private static final int MARKER_SOS = 0xda;

	private static final int MARKER_EOI = 0xd9;

	private static final int MARKER_SOI = 0xd8;

	private static final int MARKER_RST7 = 0xd7;

	private static final int MARKER_RST6 = 0xd6;

	private static final int MARKER_RST5 = 0xd5;

	private static final int MARKER_RST4 = 0xd4;

	private static final int MARKER_RST3 = 0xd3;

	private static final int MARKER_RST2 = 0xd2;

	private static final int MARKER_RST1 = 0xd1;

	/**
	 * read_restart_marker computes the expected code as MARKER_RST0 plus 0..7, so RST0 through
	 * RST7 must stay consecutive.
	 */
	private static final int MARKER_RST0 = 0xd0;

	private static final int MARKER_DAC = 0xcc;

	/**
	 * This value lies within the SOF range, but read_markers handles it as a table definition.
	 */
	private static final int MARKER_DHT = 0xc4;

	private static final int MARKER_SOF15 = 0xcf;

	private static final int MARKER_SOF14 = 0xce;
	private static final int MARKER_SOF13 = 0xcd;
	private static final int MARKER_SOF11 = 0xcb;

	private static final int MARKER_SOF10 = 0xca;

	private static final int MARKER_SOF9 = 0xc9;

	/**
	 * read_markers treats this like the unsupported SOF types and returns 2.
	 */
	private static final int MARKER_JPG = 0xc8;

	private static final int MARKER_SOF7 = 0xc7;

	private static final int MARKER_SOF6 = 0xc6;

	private static final int MARKER_SOF5 = 0xc5;

	private static final int MARKER_SOF3 = 0xc3;

	private static final int MARKER_SOF2 = 0xc2;

	private static final int MARKER_SOF1 = 0xc1;
	private static final int MARKER_SOF0 = 0xc0;
	/*
	 * Decoder states
	 */
	private static final int STATE_READ_SOFTWARE_BOUNDARY = 210;

	private static final int STATE_NOT_READING = 209;

	private static final int STATE_IMAGE_ECS = 208;

	private static final int STATE_IMAGE_EOI = 207;

	private static final int STATE_IMAGE_SOI = 206;

	private static final int STATE_OUTPUT_READY = 205;

	private static final int STATE_FETCH_IMAGE_JBLOCK = 204;

	private static final int STATE_READ_IMAGE_SOS = 203;

	private static final int STATE_SOI_DECODED = 202;

	private static final int STATE_NEEDS_TABLES = 201;

	/**
	 * Start state set by initDefaults and jpeg_abort. The header path runs through NEEDS_TABLES
	 * and SOI_DECODED, and jpeg_start_decompress then moves through READ_IMAGE_SOS to
	 * OUTPUT_READY, which both block readers require.
	 */
	private static final int STATE_START_STREAM = 200;

	public static final int CS_YCCK = 5;

	/**
	 * CS_CMYK_HINT and CS_YCCK also serve as jpeg_color_space values for four-component images.
	 */
	public static final int CS_CMYK_HINT = 4;

	public static final int CS_YCBCR_HINT = 3;

	public static final int CS_RGB_HINT = 2;

	public static final int CS_GRAYSCALE_HINT = 1;

	public static final int CS_UNKNOWN_HINT = 0;

	/**
	 * Sizes coef_MCU_buffer, MCU_membership and the first dimension of coef_whole_image; get_sos
	 * and per_scan_setup reject scans that need more blocks per MCU.
	 */
	private static final int MAX_BLOCKS_PER_MCU = 10;

	/**
	 * Sampling factors must be 1..4; get_sof and initial_setup reject anything outside that range.
	 */
	private static final int MAX_SAMPLING_FACTOR = 4;

	/**
	 * Largest number of components one scan may list; it also sizes cur_comp_info and the DC
	 * predictor array.
	 */
	private static final int MAX_COMP_SCAN = 4;

	/**
	 * get_dht reads 16 code-length counts into slots 1..16 and sets slot 0 to 0.
	 */
	private static final int HUFF_BITS_LENGTH = 16;

	/**
	 * Also bounds DQT table numbers and sizes the quantization table array.
	 */
	private static final int MAX_HUFF_TABLES = 4;

	/**
	 * Range bound for the table selectors read from SOS, checked before a Huffman table is
	 * installed.
	 */
	private static final int HUFF_TABLE_COUNT = 4;

	private static final int DCT_BLOCK_SIZE = 64;

	private static final int DCT_BLOCK_WIDTH = 8;

	/* Fixed-point parameters of the inverse DCT. */
	private static final int CONST_BITS = 13;

	/**
	 * The column pass keeps 2 extra fraction bits in the workspace; the row pass removes them.
	 */
	private static final int PASS1_BITS = 2;

	/**
	 * Half of 2^11, so the column pass's shift by CONST_BITS - PASS1_BITS (13 - 2 = 11) rounds to
	 * nearest.
	 */
	private static final int CONST_ROUND_11_BITS = 1024;

	/**
	 * Half of 2^18, so the row pass's shift by 18 rounds to nearest.
	 */
	private static final int CONST_ROUND_18_BITS = 131072;

	/**
	 * 18 = CONST_BITS + PASS1_BITS + 3: it removes the fixed-point scale, the column-pass fraction
	 * bits and the factor of 8 of the 8-point transform.
	 */
	private static final int SIMPLENESS_VALUE = 18;

	/**
	 * Samples are centered on 0 inside the transform; adding 128 and clamping to 0..255 gives the
	 * output sample.
	 */
	private static final int CENTERJSAMPLE = 128;

	private static final int MAXJSAMPLE = 255;

	/**
	 * Each FIX_ value is its decimal constant times 2^13, rounded; for example, 0.541196100 * 8192
	 * = 4433.48, giving 4433.
	 */
	private static final int FIX_0_298631336 = 2446;

	private static final int FIX_0_390180644 = 3196;

	private static final int FIX_0_541196100 = 4433;

	private static final int FIX_0_765366865 = 6270;

	private static final int FIX_0_899976223 = 7373;

	private static final int FIX_1_175875602 = 9633;

	private static final int FIX_1_501321110 = 12299;

	private static final int FIX_1_847759065 = 15137;

	private static final int FIX_1_961570560 = 16069;

	private static final int FIX_2_053119869 = 16819;

	private static final int FIX_2_562915447 = 20995;

	private static final int FIX_3_072711026 = 25172;

	/**
	 * Used only by setImageGeometry, and only for component 0 of a YCbCr layout; 0 keeps the
	 * factor at 1.
	 */
	private int vSampOverride;

	private int hSampOverride;

	/**
	 * 64 ints, allocated on first use and reused by every jpeg_idct_islow call on this decoder.
	 */
	private int[] idctWorkspace;

	/** Zigzag position of each natural-order coefficient. */
	static int[] jpeg_zigzag_order = new int[]{0, 1, 5, 6, 14, 15, 27, 28, 2, 4, 7, 13, 16, 26, 29, 42,
			3, 8, 12, 17, 25, 30, 41, 43, 9, 11, 18, 24, 31, 40, 44, 53,
			10, 19, 23, 32, 39, 45, 52, 54, 20, 22, 33, 38, 46, 51, 55, 60,
			21, 34, 37, 47, 50, 56, 59, 61, 35, 36, 48, 49, 57, 58, 62, 63};

	/** Flag when output stream has been started. */
	private boolean outputStarted;

	/** Image height. */
	private int height;

	/** Image width. */
	private int width;

	/** Color mode. */
	private int colorMode;

	/** Hint for color mode. */
	private int colorHint = -1;

	/**
	 * Destroys the owned blocks, the decoders and the latched per-component tables, and drops the
	 * references so the arrays can be collected. quant_tbl_ptrs and the Huffman table arrays are
	 * left as they are.
	 */
	@Override
	protected void dispose()
	{
		if (coef_MCU_buffer != null)
		{
			for (int i = 0; i < coef_MCU_buffer.length; i++)
				if (coef_MCU_buffer[i] != null)
				{
					coef_MCU_buffer[i].destroy();
					coef_MCU_buffer[i] = null;
				}
			coef_MCU_buffer = null;
		}
		// Rows are walked defensively because any level may be null, for example when the buffers
		// were never allocated for single-scan input.
		if (coef_whole_image != null)
		{
			for (int i = 0; i < coef_whole_image.length; i++)
			{
				if (coef_whole_image[i] == null)
					continue;
				for (int j = 0; j < coef_whole_image[i].length; j++)
				{
					if (coef_whole_image[i][j] == null) continue;
					for (int k = 0; k < coef_whole_image[i][j].length; k++)
					{
						if (coef_whole_image[i][j][k] == null)
							continue;
						coef_whole_image[i][j][k].destroy();
						coef_whole_image[i][j][k] = null;
					}
					coef_whole_image[i][j] = null;
				}
				coef_whole_image[i] = null;
			}
			coef_whole_image = null;
		}
		if (entropy_huff_decoder != null)
		{
			entropy_huff_decoder.release();
			entropy_huff_decoder = null;
		}
		if (entropy_arith_decoder != null)
		{
			entropy_arith_decoder.release();
			entropy_arith_decoder = null;
		}
		if (coef_bits != null)
		{
			for (int i = 0; i < coef_bits.length; i++)
				coef_bits[i] = null;
			coef_bits = null;
		}
		if (cur_comp_info != null)
		{
			for (int i = 0; i < cur_comp_info.length; i++)
				cur_comp_info[i] = null;
			cur_comp_info = null;
		}
		if (comp_info != null)
		{
			for (int i = 0; i < comp_info.length; i++)
			{
				if (comp_info[i] != null)
				{
					if (comp_info[i].quant_table != null)
					{
						// These are the per-component copies made by latch_quant_tables, so the
						// shared quant_tbl_ptrs entries are not affected.
						comp_info[i].quant_table.destroy();
						comp_info[i].quant_table = null;
					}
					// Dropping dct_table makes start_pass_idct build it again on the next decode.
					comp_info[i].dct_table = null;
					comp_info[i] = null;
				}
			}
			comp_info = null;
		}
		idctWorkspace = null;
		super.dispose();
	}

	/**
	 * Output of decoded blocks.
	 *
	 * @param sink
	 * 		Receiver of the decoded blocks.
	 */
	public void setSink(BlockFISTdecompSink sink)
	{
		// Decompression starts only once; later calls go straight to emitting blocks.
		if (!outputStarted)
		{
			jpeg_start_decompress();
			outputStarted = true;
		}
		// A multi-scan image is fully buffered in coef_whole_image and is walked from there, while
		// a single-scan image is decoded straight from the stream as it is emitted.
		if (inputctl_has_multiple_scans)
		{
			read_prog_blocks(sink);
		} else
		{
			read_all_blocks(sink);
		}
	}

	/**
	 * Post-decode dimension.
	 *
	 * @return Image width in pixels.
	 */
	public int getWidth()
	{
		return width;
	}

	/**
	 * Post-decode dimension.
	 *
	 * @return Image height in pixels.
	 */
	public int getHeight()
	{
		return height;
	}

	/**
	 * Get the color mode.
	 */
	public int getBlockCount()
	{
		// colorMode is -1 until set, then 1 for RGB, 3 for YCbCr, 4 for CMYK, 6 for YCCK or 100
		// for grayscale.
		return colorMode;
	}

	/**
	 * Read header and startup decode.
	 */
	public void flushBlocks()
	{
		// The hint is stored before the header is read, because default_decompress_parms runs when
		// the first SOS is reached and consults it then; hint values other than 1 and 3 leave it
		// unchanged.
		switch (colorHint)
		{
			case 1:
				set_hint_color_space(CS_RGB);
				break;
			case 3:
				set_hint_color_space(CS_YCBCR);
				break;
		}
		/*
		 * Read the jpeg_decoder marker header information.
		 */
		jpeg_read_header(true);
		// Color spaces with no case here, such as unspecified, leave colorMode at its previous
		// value.
		switch (jpeg_color_space)
		{
			case CS_RGB:
				colorMode = 1;
				break;
			case CS_YCBCR:
				colorMode = 3;
				break;
			case CS_CMYK_HINT:
				colorMode = 4;
				break;
			case CS_YCCK:
				colorMode = 6;
				break;
			case CS_GRAYSCALE:
				colorMode = 100;
				break;
		}
		width = image_width;
		height = image_height;
		// Clearing this makes the next setSink run jpeg_start_decompress.
		outputStarted = false;
	}

	/**
	 * Load existing tables.
	 */
	void load_tables_from(Object tables)
	{
		// Anything other than a saved-tables object is ignored.
		if (tables == null || tables instanceof jpeg_decompress_struct_saved_tables == false)
			return;
		jpeg_decompress_struct_saved_tables tab =
				(jpeg_decompress_struct_saved_tables) tables;
		// Only empty slots are filled, so tables this decoder already defined take precedence. The
		// saved table objects are stored by reference, and the saved arrays are indexed up to this
		// decoder's array lengths.
		if (tab.quant_tbl_ptrs != null)
		{
			for (int i = 0; i < quant_tbl_ptrs.length; i++)
			{
				if (quant_tbl_ptrs[i] == null)
				{
					quant_tbl_ptrs[i] = tab.quant_tbl_ptrs[i];
				}
			}
		}
		if (tab.dc_huff_tbl_ptrs != null)
		{
			for (int i = 0; i < dc_huff_tbl_ptrs.length; i++)
			{
				if (dc_huff_tbl_ptrs[i] == null)
					dc_huff_tbl_ptrs[i] = tab.dc_huff_tbl_ptrs[i];
			}
		}
		if (tab.ac_huff_tbl_ptrs != null)
		{
			for (int i = 0; i < ac_huff_tbl_ptrs.length; i++)
			{
				if (ac_huff_tbl_ptrs[i] == null)
					ac_huff_tbl_ptrs[i] = tab.ac_huff_tbl_ptrs[i];
			}
		}
	}

	/**
	 * Standardize table saving.
	 */
	Object save_tables()
	{
		// The exported object holds this decoder's own arrays, so later DHT, DQT or setter changes
		// show through it and through any decoder that imports it.
		jpeg_decompress_struct_saved_tables dest = new jpeg_decompress_struct_saved_tables();
		dest.quant_tbl_ptrs = quant_tbl_ptrs;
		dest.dc_huff_tbl_ptrs = dc_huff_tbl_ptrs;
		dest.ac_huff_tbl_ptrs = ac_huff_tbl_ptrs;
		return dest;
	}

	/**
	 * Read all data in increment scan.
	 *
	 * @param sink
	 * 		Output sink.
	 */
	void read_prog_blocks(BlockFISTdecompSink sink)
	{
		// Runs only after output_pass_setup has moved the state to OUTPUT_READY.
		if (global_state != STATE_OUTPUT_READY)
			return;
		boolean byCoef = false;
		// In coefficient mode the sink first gets endStripe and, for each component, its scale
		// factors and dequantization table; after that, raw blocks are sent instead of samples.
		if (sink instanceof DCTBlockFISTdecompSink)
		{
			if (((DCTBlockFISTdecompSink) sink).needsCoefficients())
			{
				((DCTBlockFISTdecompSink) sink).endStripe(DCT_BLOCK_WIDTH);
				for (int ci = 0; ci < num_components; ci++)
				{
					// The scale factor to full resolution: with a maximum factor of 2 and a chroma
					// factor of 1, h is 2, so each chroma block covers a 16-pixel span.
					int h = max_h_samp_factor / comp_info[ci].h_samp_factor;
					int v = max_v_samp_factor / comp_info[ci].v_samp_factor;
					((DCTBlockFISTdecompSink) sink).putIntBlock(comp_info[ci].fist_channel, h, v, comp_info[ci].dct_table);
				}
				byCoef = true;
			}
		}

		while (true)
		{
			// consume input until the row to output is available
			while (input_scan_number < output_scan_number ||
					(input_scan_number == output_scan_number &&
							input_iMCU_row <= output_iMCU_row))
			{
				if ((consumeInput() == 0))
				{
					return;
				}
			}
			final int last_iMCU_row = total_iMCU_rows - 1;
			// One sample buffer, refilled by the inverse DCT for each block before it is passed
			// on.
			short outputBlock[] = new short[DCT_BLOCK_SIZE];
			for (int ci = 0; ci < num_components; ci++)
			{
				// initial_setup marks every component as needed.
				if (!comp_info[ci].component_needed)
					continue;

				JBLOCK blockset[][] =
						coef_whole_image[ci];
				// First block row of this iMCU row in the component's own block grid.
				int ypos = (output_iMCU_row * comp_info[ci].v_samp_factor);
				int ypos2;

				int nrows;

				// On the last iMCU row only the block rows that exist are emitted; for example, 13
				// block rows with v_samp_factor 2 leave 1 row.
				if (output_iMCU_row < last_iMCU_row)
					nrows = comp_info[ci].v_samp_factor;
				else
				{
					// NB: can't use last_row_height here, since may not be set!
					nrows = (comp_info[ci].height_in_blocks % comp_info[ci].v_samp_factor);
					if (nrows == 0) nrows = comp_info[ci].v_samp_factor;
				}

				int h = max_h_samp_factor / comp_info[ci].h_samp_factor;
				int v = max_v_samp_factor / comp_info[ci].v_samp_factor;

				// each block row of this iMCU row
				for (int s = 0; s < nrows; s++)
				{
					int xpos = 0;
					for (int bx = 0; bx < comp_info[ci].width_in_blocks; bx++)
					{
						// Block position in the component's own sample grid; multiplying by h and
						// v gives full-resolution coordinates, so with h = 2 block 3 starts at x =
						// 48.
						ypos2 = ((ypos + s) * DCT_BLOCK_WIDTH);
						if (byCoef)
						{
							((DCTBlockFISTdecompSink) sink).putShortBlock(comp_info[ci].fist_channel, xpos * h, ypos2 * v, blockset[ypos + s][bx].data);
						} else
						{
							// decode to samples
							jpeg_idct_islow(comp_info[ci], blockset[ypos + s][bx],
									outputBlock, 0,
									DCT_BLOCK_WIDTH,
									0);
							sink.putBlock(comp_info[ci].fist_channel, xpos * h, ypos2 * v, h, v, DCT_BLOCK_WIDTH, DCT_BLOCK_WIDTH, outputBlock, 0, 0);
						}
						xpos += DCT_BLOCK_WIDTH;
					}
				}
			}
			// Returns once every iMCU row has been emitted; the next setSink then finds
			// output_iMCU_row at the end and emits nothing.
			if (++output_iMCU_row >= total_iMCU_rows)
			{
				return;
			}
		}
	}

	/**
	 * Read all data in a single scan.
	 *
	 * @param sink
	 * 		Output sink.
	 */
	void read_all_blocks(BlockFISTdecompSink sink)
	{
		// Requires the OUTPUT_READY state set by output_pass_setup.
		if (global_state != STATE_OUTPUT_READY)
			return;
		boolean byCoef = false;
		if (sink instanceof DCTBlockFISTdecompSink)
		{
			if (((DCTBlockFISTdecompSink) sink).needsCoefficients())
			{
				((DCTBlockFISTdecompSink) sink).endStripe(DCT_BLOCK_WIDTH);
				for (int ci = 0; ci < comps_in_scan; ci++)
				{
					int h = max_h_samp_factor / comp_info[ci].h_samp_factor;
					int v = max_v_samp_factor / comp_info[ci].v_samp_factor;
					((DCTBlockFISTdecompSink) sink).putIntBlock(cur_comp_info[ci].fist_channel, h, v, cur_comp_info[ci].dct_table);
				}
				byCoef = true;
			}
		}
		// Index of the last MCU column, where a partial-width MCU may occur.
		final int last_MCUs_per_row = MCUs_per_row - 1;
		final int last_iMCU_row = total_iMCU_rows - 1;
		short outputBlock[] = new short[DCT_BLOCK_SIZE];

		// loop control
		int whole_ctr = 0;
		int row_start = 0;
		int boyfriends_start_coef = 0;
		int boyfriends_start_mcu = 0;

		while (true)
		{
			int moffset, sOffset;
			// Both loops resume from the position saved when decoding last suspended.
			for (moffset = coef_MCU_vert_offset; moffset < coef_MCU_rows_per_iMCU_row; moffset++)
			{
				for (sOffset = coef_MCU_ctr; sOffset <= last_MCUs_per_row; sOffset++)
				{
					// The same blocks are reused for every MCU, so they are cleared before the
					// next MCU is decoded into them.
					for (int ci = 0; ci < blocks_in_MCU; ci++)
						coef_MCU_buffer[ci].zero();
					// On suspension the current row and column are saved, and the next call
					// decodes this same MCU again from its start.
					if (!decode_mcu(coef_MCU_buffer))
					{
						coef_MCU_vert_offset = moffset;
						coef_MCU_ctr = sOffset;
						return;
					}
					/*
					 * Copy & dequantize this MCU row into buffers.
					 */
					whole_ctr = 0;
					// Components are walked in scan order, matching the order in which
					// MCU_membership laid out their blocks.
					for (int ci = 0; ci < comps_in_scan; ci++)
					{
						// component not needed: skip its blocks
						if (!cur_comp_info[ci].component_needed)
						{
							// Skipping a component still advances whole_ctr past its blocks, so
							// later components read the right slots.
							whole_ctr += cur_comp_info[ci].MCU_blocks;
							continue;
						}
						int h = max_h_samp_factor / comp_info[ci].h_samp_factor;
						int v = max_v_samp_factor / comp_info[ci].v_samp_factor;
						// The last MCU column may be partial; for example, 13 blocks across with
						// MCU_width 2 gives last_col_width 1.
						int nBlocks = (sOffset < last_MCUs_per_row ?
								cur_comp_info[ci].MCU_width : cur_comp_info[ci].last_col_width);
						int offset_x = cur_comp_info[ci].downsampled_width;
						// Horizontal start in the component's samples: MCU 3 with an
						// MCU_sample_width of 16 starts at 48, before scaling by h.
						boyfriends_start_coef = (sOffset *
								cur_comp_info[ci].MCU_sample_width);
						for (int nrows = 0; nrows < cur_comp_info[ci].MCU_height; nrows++)
						{
							// skip block rows past the image bottom in the last iMCU row
							if (input_iMCU_row < last_iMCU_row ||
									moffset + nrows < cur_comp_info[ci].last_row_height)
							{
								boyfriends_start_mcu = boyfriends_start_coef;
								for (int nr2 = 0; nr2 < nBlocks; nr2++)
								{
									if (byCoef)
									{
										((DCTBlockFISTdecompSink) sink).putShortBlock(cur_comp_info[ci].fist_channel,
												boyfriends_start_mcu * h,
												row_start * v * cur_comp_info[ci].MCU_height + (moffset + nrows) * DCT_BLOCK_WIDTH,
												coef_MCU_buffer[whole_ctr + nr2].data);
									} else
									{
										jpeg_idct_islow(cur_comp_info[ci], coef_MCU_buffer[whole_ctr + nr2],
												outputBlock, 0,
												DCT_BLOCK_WIDTH,
												0);
										sink.putBlock(cur_comp_info[ci].fist_channel,
												boyfriends_start_mcu * h,
												row_start * v * cur_comp_info[ci].MCU_height + (moffset + nrows) * DCT_BLOCK_WIDTH,
												h, v,
												DCT_BLOCK_WIDTH, DCT_BLOCK_WIDTH,
												outputBlock, 0, 0);
									}

									// The next block of the MCU row sits 8 samples further right.
									boyfriends_start_mcu += DCT_BLOCK_WIDTH;
								}
							}
							// Advances by a full MCU row of blocks even when the row was skipped,
							// keeping the indexes of later components aligned.
							whole_ctr += cur_comp_info[ci].MCU_width;
						}
					}
				}

				// next MCU row
				coef_MCU_ctr = 0;
			}
			// Both row counters advance together because this path emits each row as soon as it is
			// decoded.
			output_iMCU_row++;
			if (++input_iMCU_row < total_iMCU_rows)
			{
				// start_iMCU_row recomputes the MCU rows for the new iMCU row and clears the
				// resume position.
				start_iMCU_row();
				row_start += coef_MCU_rows_per_iMCU_row * DCT_BLOCK_WIDTH;
				continue;
			}
			// After the last row, finish_input_pass stops data reading, so consumeInput goes back
			// to markers.
			finish_input_pass();
			return;
		}
	}

	/**
	 * The basic DCT routine.
	 *
	 * @param compInfo
	 * 		Component whose dequantization table is used.
	 * @param jblock
	 * 		Coefficient block.
	 * @param outbuf
	 * 		Output pixel data.
	 * @param outbufOffset
	 * 		Offset for output location.
	 * @param x
	 * 		Step for output offset.
	 * @param y
	 * 		Column offset of the output.
	 */
	void jpeg_idct_islow(jpeg_component_info compInfo, JBLOCK jblock, short[] outbuf, int outbufOffset, int x, int y)
	{
		// Two-pass integer inverse DCT: each coefficient is dequantized with compInfo.dct_table,
		// which start_pass_idct must have built in natural order. Columns go into the workspace
		// with 2 extra fraction bits; rows are then descaled, shifted by +128 and clamped to
		// 0..255 in outbuf.
		if (idctWorkspace == null)
			idctWorkspace = new int[DCT_BLOCK_SIZE];
		int workspace[] = idctWorkspace;

		if (workspace == null) return;
		{
			int tmp0, tmp1, tmp2, tmp3;
			int tmp10, tmp11, tmp12, tmp13;
			int z1, z2, z3, z4, z5;

			JBLOCK jBlock =
					jblock;

			short inLoop[] =
					jBlock.data;
			int in_buf_loc = 0;

			int quantptr[] = compInfo.dct_table;
			int quantptr_loc = 0;
			int wsptr_loc = 0;
			// Column pass; the three index variables step by one column per iteration.
			for (int i = DCT_BLOCK_WIDTH; i > 0; i--)
			{
				// If all AC terms of a column are zero, every output of that column equals the
				// dequantized DC shifted left by 2; for example, DC 10 with a quantizer of 16
				// fills the column with 640.
				if ((inLoop[in_buf_loc + DCT_BLOCK_WIDTH * 1] |
						inLoop[in_buf_loc + DCT_BLOCK_WIDTH * 2] |
						inLoop[in_buf_loc + DCT_BLOCK_WIDTH * 3] |
						inLoop[in_buf_loc + DCT_BLOCK_WIDTH * 4] |
						inLoop[in_buf_loc + DCT_BLOCK_WIDTH * 5] |
						inLoop[in_buf_loc + DCT_BLOCK_WIDTH * 6] |
						inLoop[in_buf_loc + DCT_BLOCK_WIDTH * 7]) == 0)
				{
					tmp0 = ((inLoop[in_buf_loc + DCT_BLOCK_WIDTH * 0] *
							quantptr[quantptr_loc + DCT_BLOCK_WIDTH * 0]) << PASS1_BITS);
					workspace[wsptr_loc + DCT_BLOCK_WIDTH * 0] = tmp0;
					workspace[wsptr_loc + DCT_BLOCK_WIDTH * 1] = tmp0;
					workspace[wsptr_loc + DCT_BLOCK_WIDTH * 2] = tmp0;
					workspace[wsptr_loc + DCT_BLOCK_WIDTH * 3] = tmp0;
					workspace[wsptr_loc + DCT_BLOCK_WIDTH * 4] = tmp0;
					workspace[wsptr_loc + DCT_BLOCK_WIDTH * 5] = tmp0;
					workspace[wsptr_loc + DCT_BLOCK_WIDTH * 6] = tmp0;
					workspace[wsptr_loc + DCT_BLOCK_WIDTH * 7] = tmp0;
					in_buf_loc++;
					quantptr_loc += 1;
					wsptr_loc += 1;
					continue;
				}
				// Even part, from rows 2 and 6, and then rows 0 and 4.
				z2 = (inLoop[in_buf_loc + DCT_BLOCK_WIDTH * 2] *
						quantptr[quantptr_loc + DCT_BLOCK_WIDTH * 2]);
				z3 = (inLoop[in_buf_loc + DCT_BLOCK_WIDTH * 6] *
						quantptr[quantptr_loc + DCT_BLOCK_WIDTH * 6]);
				z1 = ((z2 + z3) * FIX_0_541196100);
				tmp2 = z1 + (z3 * -FIX_1_847759065);
				tmp3 = z1 + (z2 * FIX_0_765366865);
				z2 = (inLoop[in_buf_loc + DCT_BLOCK_WIDTH * 0] *
						quantptr[quantptr_loc + DCT_BLOCK_WIDTH * 0]);
				z3 = (inLoop[in_buf_loc + DCT_BLOCK_WIDTH * 4] *
						quantptr[quantptr_loc + DCT_BLOCK_WIDTH * 4]);
				// The left shift by CONST_BITS puts these terms on the same fixed-point scale as
				// the FIX_-multiplied terms.
				tmp0 = (z2 + z3) << CONST_BITS;
				tmp1 = (z2 - z3) << CONST_BITS;
				tmp10 = tmp0 + tmp3;
				tmp13 = tmp0 - tmp3;
				tmp11 = tmp1 + tmp2;
				tmp12 = tmp1 - tmp2;
				// Odd part, from rows 7, 5, 3 and 1, combined with the same rotation constants the
				// row pass uses.
				tmp0 = (inLoop[in_buf_loc + DCT_BLOCK_WIDTH * 7] *
						quantptr[quantptr_loc + DCT_BLOCK_WIDTH * 7]);
				tmp1 = (inLoop[in_buf_loc + DCT_BLOCK_WIDTH * 5] *
						quantptr[quantptr_loc + DCT_BLOCK_WIDTH * 5]);
				tmp2 = (inLoop[in_buf_loc + DCT_BLOCK_WIDTH * 3] *
						quantptr[quantptr_loc + DCT_BLOCK_WIDTH * 3]);
				tmp3 = (inLoop[in_buf_loc + DCT_BLOCK_WIDTH * 1] *
						quantptr[quantptr_loc + DCT_BLOCK_WIDTH * 1]);
				z1 = tmp0 + tmp3;
				z2 = tmp1 + tmp2;
				z3 = tmp0 + tmp2;
				z4 = tmp1 + tmp3;
				z5 = ((z3 + z4) * FIX_1_175875602);
				tmp0 = (tmp0 * FIX_0_298631336);
				tmp1 = (tmp1 * FIX_2_053119869);
				tmp2 = (tmp2 * FIX_3_072711026);
				tmp3 = (tmp3 * FIX_1_501321110);
				z1 = (z1 * -FIX_0_899976223);
				z2 = (z2 * -FIX_2_562915447);
				z3 = (z3 * -FIX_1_961570560);
				z4 = (z4 * -FIX_0_390180644);
				z3 += z5;
				z4 += z5;
				tmp0 += z1 + z3;
				tmp1 += z2 + z4;
				tmp2 += z2 + z3;
				tmp3 += z1 + z4;

				// Shifting by 11 with a rounding of 1024 leaves the 2 PASS1_BITS fraction bits in
				// the workspace.
				workspace[wsptr_loc + DCT_BLOCK_WIDTH * 0] =
						(tmp10 + tmp3 + CONST_ROUND_11_BITS) >> (CONST_BITS - PASS1_BITS);
				workspace[wsptr_loc + DCT_BLOCK_WIDTH * 7] =
						(tmp10 - tmp3 + CONST_ROUND_11_BITS) >> (CONST_BITS - PASS1_BITS);
				workspace[wsptr_loc + DCT_BLOCK_WIDTH * 1] =
						(tmp11 + tmp2 + CONST_ROUND_11_BITS) >> (CONST_BITS - PASS1_BITS);
				workspace[wsptr_loc + DCT_BLOCK_WIDTH * 6] =
						(tmp11 - tmp2 + CONST_ROUND_11_BITS) >> (CONST_BITS - PASS1_BITS);
				workspace[wsptr_loc + DCT_BLOCK_WIDTH * 2] =
						(tmp12 + tmp1 + CONST_ROUND_11_BITS) >> (CONST_BITS - PASS1_BITS);
				workspace[wsptr_loc + DCT_BLOCK_WIDTH * 5] =
						(tmp12 - tmp1 + CONST_ROUND_11_BITS) >> (CONST_BITS - PASS1_BITS);
				workspace[wsptr_loc + DCT_BLOCK_WIDTH * 3] =
						(tmp13 + tmp0 + CONST_ROUND_11_BITS) >> (CONST_BITS - PASS1_BITS);
				workspace[wsptr_loc + DCT_BLOCK_WIDTH * 4] =
						(tmp13 - tmp0 + CONST_ROUND_11_BITS) >> (CONST_BITS - PASS1_BITS);
				in_buf_loc += 1;
				quantptr_loc += 1;
				wsptr_loc += 1;
			}
			/* Pass 2: process rows from work array, store into output array. */
			/* Note that we must descale the results by a factor of 8 == 2**3, */
			/* and also undo the PASS1_BITS scaling. */

			wsptr_loc = 0;
			for (int i = 0; i < DCT_BLOCK_WIDTH; i++)
			{
				/* Rows of zeroes are handled in the same way as columns. */
				int outCol = outbufOffset + (i * x) + y;
				// A row with all AC terms zero needs only its first value: (value + 16) >> 5
				// removes the 2 fraction bits and the factor of 8, so 640 becomes 20, which is
				// written as 148 after the +128 shift.
				if ((workspace[wsptr_loc + 1] |
						workspace[wsptr_loc + 2] |
						workspace[wsptr_loc + 3] |
						workspace[wsptr_loc + 4] |
						workspace[wsptr_loc + 5] |
						workspace[wsptr_loc + 6] |
						workspace[wsptr_loc + 7]) == 0)
				{

					/* AC terms all zero */
					z5 = ((workspace[wsptr_loc + 0] + (1 << (PASS1_BITS + 2))) >> (PASS1_BITS + 3));

					// Values below -128 clamp to 0 and values above 127 clamp to 255; anything
					// else is shifted up by 128.
					short wholeBlock =
							(short) ((z5 < -(CENTERJSAMPLE)) ? 0 :
									((z5 > (CENTERJSAMPLE - 1)) ? (MAXJSAMPLE) :
											(z5 + (CENTERJSAMPLE))));

					outbuf[outCol + 0] = wholeBlock;
					outbuf[outCol + 1] = wholeBlock;
					outbuf[outCol + 2] = wholeBlock;
					outbuf[outCol + 3] = wholeBlock;
					outbuf[outCol + 4] = wholeBlock;
					outbuf[outCol + 5] = wholeBlock;
					outbuf[outCol + 6] = wholeBlock;
					outbuf[outCol + 7] = wholeBlock;

					wsptr_loc += DCT_BLOCK_WIDTH;
					continue;
				}

				/* Even part: reverse the even part of the forward DCT. */
				z2 = workspace[wsptr_loc + 2];
				z3 = workspace[wsptr_loc + 6];

				z1 = (z2 + z3) * FIX_0_541196100;
				tmp2 = z1 + z3 * -FIX_1_847759065;
				tmp3 = z1 + z2 * FIX_0_765366865;

				tmp0 = (workspace[wsptr_loc + 0] + workspace[wsptr_loc + 4]) << CONST_BITS;
				tmp1 = (workspace[wsptr_loc + 0] - workspace[wsptr_loc + 4]) << CONST_BITS;

				tmp10 = tmp0 + tmp3;
				tmp13 = tmp0 - tmp3;
				tmp11 = tmp1 + tmp2;
				tmp12 = tmp1 - tmp2;

				/* Odd part: i0..i3 are y7,y5,y3,y1 respectively. */

				tmp0 = workspace[wsptr_loc + 7];
				tmp1 = workspace[wsptr_loc + 5];
				tmp2 = workspace[wsptr_loc + 3];
				tmp3 = workspace[wsptr_loc + 1];

				z1 = tmp0 + tmp3;
				z2 = tmp1 + tmp2;
				z3 = tmp0 + tmp2;
				z4 = tmp1 + tmp3;
				z5 = (z3 + z4) * FIX_1_175875602; /* sqrt(2) * c3 */

				tmp0 = tmp0 * FIX_0_298631336; /* sqrt(2) * (-c1+c3+c5-c7) */
				tmp1 = tmp1 * FIX_2_053119869; /* sqrt(2) * ( c1+c3-c5+c7) */
				tmp2 = tmp2 * FIX_3_072711026; /* sqrt(2) * ( c1+c3+c5-c7) */
				tmp3 = tmp3 * FIX_1_501321110; /* sqrt(2) * ( c1+c3-c5-c7) */
				z1 = z1 * -FIX_0_899976223; /* sqrt(2) * (c7-c3) */
				z2 = z2 * -FIX_2_562915447; /* sqrt(2) * (-c1-c3) */
				z3 = z3 * -FIX_1_961570560; /* sqrt(2) * (-c3-c5) */
				z4 = z4 * -FIX_0_390180644; /* sqrt(2) * (c5-c3) */

				z3 += z5;
				z4 += z5;

				tmp0 += z1 + z3;
				tmp1 += z2 + z4;
				tmp2 += z2 + z3;
				tmp3 += z1 + z4;

				/* Final output stage: inputs are tmp10..tmp13, tmp0..tmp3 */

				/* Range-limit, descale, and output.  CONST_BITS+PASS1_BITS+3
				 * is used for descale.
				 */

				short wholeBlock =
						(short) (((tmp10 + tmp3 + CONST_ROUND_18_BITS) >> SIMPLENESS_VALUE) < -(CENTERJSAMPLE) ? 0 :
								(((tmp10 + tmp3 + CONST_ROUND_18_BITS) >> SIMPLENESS_VALUE) > (CENTERJSAMPLE - 1) ? (MAXJSAMPLE) :
										((tmp10 + tmp3 + CONST_ROUND_18_BITS) >> SIMPLENESS_VALUE) + (CENTERJSAMPLE)));

				outbuf[outCol + 0] = wholeBlock;

				wholeBlock =
						(short) (((tmp10 - tmp3 + CONST_ROUND_18_BITS) >> SIMPLENESS_VALUE) < -(CENTERJSAMPLE) ? 0 :
								(((tmp10 - tmp3 + CONST_ROUND_18_BITS) >> SIMPLENESS_VALUE) > (CENTERJSAMPLE - 1) ? (MAXJSAMPLE) :
										((tmp10 - tmp3 + CONST_ROUND_18_BITS) >> SIMPLENESS_VALUE) + (CENTERJSAMPLE)));

				outbuf[outCol + 7] = wholeBlock;

				wholeBlock =
						(short) (((tmp11 + tmp2 + CONST_ROUND_18_BITS) >> SIMPLENESS_VALUE) < -(CENTERJSAMPLE) ? 0 :
								(((tmp11 + tmp2 + CONST_ROUND_18_BITS) >> SIMPLENESS_VALUE) > (CENTERJSAMPLE - 1) ? (MAXJSAMPLE) :
										((tmp11 + tmp2 + CONST_ROUND_18_BITS) >> SIMPLENESS_VALUE) + (CENTERJSAMPLE)));

				outbuf[outCol + 1] = wholeBlock;

				wholeBlock =
						(short) (((tmp11 - tmp2 + CONST_ROUND_18_BITS) >> SIMPLENESS_VALUE) < -(CENTERJSAMPLE) ? 0 :
								(((tmp11 - tmp2 + CONST_ROUND_18_BITS) >> SIMPLENESS_VALUE) > (CENTERJSAMPLE - 1) ? (MAXJSAMPLE) :
										((tmp11 - tmp2 + CONST_ROUND_18_BITS) >> SIMPLENESS_VALUE) + (CENTERJSAMPLE)));

				outbuf[outCol + 6] = wholeBlock;

				wholeBlock =
						(short) (((tmp12 + tmp1 + CONST_ROUND_18_BITS) >> SIMPLENESS_VALUE) < -(CENTERJSAMPLE) ? 0 :
								(((tmp12 + tmp1 + CONST_ROUND_18_BITS) >> SIMPLENESS_VALUE) > (CENTERJSAMPLE - 1) ? (MAXJSAMPLE) :
										((tmp12 + tmp1 + CONST_ROUND_18_BITS) >> SIMPLENESS_VALUE) + (CENTERJSAMPLE)));

				outbuf[outCol + 2] = wholeBlock;

				wholeBlock =
						(short) (((tmp12 - tmp1 + CONST_ROUND_18_BITS) >> SIMPLENESS_VALUE) < -(CENTERJSAMPLE) ? 0 :
								(((tmp12 - tmp1 + CONST_ROUND_18_BITS) >> SIMPLENESS_VALUE) > (CENTERJSAMPLE - 1) ? (MAXJSAMPLE) :
										((tmp12 - tmp1 + CONST_ROUND_18_BITS) >> SIMPLENESS_VALUE) + (CENTERJSAMPLE)));

				outbuf[outCol + 5] = wholeBlock;

				wholeBlock =
						(short) (((tmp13 + tmp0 + CONST_ROUND_18_BITS) >> SIMPLENESS_VALUE) < -(CENTERJSAMPLE) ? 0 :
								(((tmp13 + tmp0 + CONST_ROUND_18_BITS) >> SIMPLENESS_VALUE) > (CENTERJSAMPLE - 1) ? (MAXJSAMPLE) :
										((tmp13 + tmp0 + CONST_ROUND_18_BITS) >> SIMPLENESS_VALUE) + (CENTERJSAMPLE)));

				outbuf[outCol + 3] = wholeBlock;

				wholeBlock =
						(short) (((tmp13 - tmp0 + CONST_ROUND_18_BITS) >> SIMPLENESS_VALUE) < -(CENTERJSAMPLE) ? 0 :
								(((tmp13 - tmp0 + CONST_ROUND_18_BITS) >> SIMPLENESS_VALUE) > (CENTERJSAMPLE - 1) ? (MAXJSAMPLE) :
										((tmp13 - tmp0 + CONST_ROUND_18_BITS) >> SIMPLENESS_VALUE) + (CENTERJSAMPLE)));

				outbuf[outCol + 4] = wholeBlock;

				// The workspace holds one 8-entry row per output row.
				wsptr_loc += DCT_BLOCK_WIDTH;  /* advance pointer to next row */
			}
		}
	}

	/**
	 * Refinement decode for an MCU.
	 *
	 * @param jBlock
	 * 		Blocks of this MCU.
	 * @return True if successful, false if not.
	 */
	boolean decode_mcu_AC_refine(JBLOCK[] jBlock)
	{

		// With restarts on, a counter at zero means an RST marker is due; a failed restart returns
		// false, and the caller suspends at this MCU.
		if (restart_interval != 0)
		{
			if (entropy_restarts_to_go == 0)
			{
				if (!process_restart())
					return false;
			}
		}
		// Every block of the MCU is refined by the same decoder, with the end-of-band run carried
		// from block to block.
		JpegDecoder entropy = (entropy_huff_decoder != null ? entropy_huff_decoder :
				(entropy_arith_decoder != null ? entropy_arith_decoder : null));
		if (entropy == null) return false;

		for (int MCU_block_index = 0; MCU_block_index < blocks_in_MCU; MCU_block_index++)
		{
			JBLOCK block_in = jBlock[MCU_block_index];
			int map_index = MCU_membership[MCU_block_index];

			entropy_saved_EOBRUN = entropy.decodeACRefine(map_index, Ss, Se,
					entropy_saved_EOBRUN, block_in.data, jpeg_natural_order, Al);
		}
		// Copies the marker the decoder may have run into, so read_restart_marker and read_markers
		// see it.
		unread_marker = entropy.getUnreadMarker();
		// When restart_interval is 0 the counter simply goes negative and is never tested.
		entropy_restarts_to_go--;
		return true;
	}

	/**
	 * DC refine decode for an MCU.
	 *
	 * @param jBlock
	 * 		Blocks of this MCU.
	 * @return True if successful, false if not.
	 */
	boolean decode_mcu_DC_refine(JBLOCK[] jBlock)
	{
		// The single bit this pass adds to the DC value; for example, Al = 1 gives p1 = 2, which
		// is ORed in when the decoder returns a 1 bit.
		int p1 = 1 << Al;
		if (restart_interval != 0)
		{
			if (entropy_restarts_to_go == 0)
			{
				if (!process_restart())
					return false;
			}
		}
		JpegDecoder entropy = (entropy_huff_decoder != null ? entropy_huff_decoder :
				(entropy_arith_decoder != null ? entropy_arith_decoder : null));

		if (entropy == null) return false;
		for (int MCU_block_index = 0; MCU_block_index < blocks_in_MCU; MCU_block_index++)
		{
			JBLOCK block_in = jBlock[MCU_block_index];
			if (entropy.readRefineBit())
				block_in.data[0] |= p1;
		}
		unread_marker = entropy.getUnreadMarker();
		entropy_restarts_to_go--;
		return true;
	}

	boolean decode_mcu_AC_first(JBLOCK[] jBlock)
	{
		if (restart_interval != 0)
		{
			if (entropy_restarts_to_go == 0)
			{
				if (!process_restart())
					return false;
			}
		}
		JpegDecoder entropy;
		int Kx;
		// Kx is 1 for the Huffman decoder and 5 for the arithmetic one, and is passed on
		// unchanged.
		if (entropy_huff_decoder != null)
		{
			entropy = entropy_huff_decoder;
			Kx = 1;
		} else if (entropy_arith_decoder != null)
		{
			entropy = entropy_arith_decoder;
			Kx = 5;
		} else
		{
			return false;
		}
		for (int MCU_block_index = 0; MCU_block_index < blocks_in_MCU; MCU_block_index++)
		{
			JBLOCK block_in = jBlock[MCU_block_index];
			int map_index = MCU_membership[MCU_block_index];

			// Post-decrement: with a run of 3, three blocks are skipped (3 to 0), and the fourth
			// block calls decodeAC, which returns the next run length.
			if (entropy_saved_EOBRUN-- <= 0)
				entropy_saved_EOBRUN = entropy.decodeAC(
						map_index, Ss, Se, Kx, block_in.data,
						jpeg_natural_order, Al);

		}
		unread_marker = entropy.getUnreadMarker();
		entropy_restarts_to_go--;
		return true;
	}

	boolean decode_mcu_DC_first(JBLOCK[] jBlock)
	{
		if (restart_interval != 0)
		{
			if (entropy_restarts_to_go == 0)
			{
				if (!process_restart())
					return false;
			}
		}
		JpegDecoder entropy = (entropy_huff_decoder != null ? entropy_huff_decoder :
				(entropy_arith_decoder != null ? entropy_arith_decoder : null));
		if (entropy == null) return false;

		int mapIndex;
		int tmp;
		int lastDC[] = entropy_saved_last_dc_val;

		for (int MCU_block_index = 0; MCU_block_index < blocks_in_MCU; MCU_block_index++)
		{
			JBLOCK block_in = jBlock[MCU_block_index];
			mapIndex = MCU_membership
					[MCU_block_index];

			// decodeDC returns a difference; adding the component's previous DC gives the value,
			// which becomes the new predictor. For example, 50 - 3 = 47 is stored as 94 when Al =
			// 1.
			tmp = entropy.decodeDC(mapIndex);
			tmp += lastDC[mapIndex];
			lastDC[mapIndex] = tmp;
			block_in.data[0] = (short) (tmp << Al);
		}
		unread_marker = entropy.getUnreadMarker();
		entropy_restarts_to_go--;
		return true;
	}

	/**
	 * Decodes one MCU of a sequential scan.
	 *
	 * @param jBlock
	 * 		Blocks of this MCU.
	 * @return True if successful, false if not.
	 */
	boolean decode_mcu(JBLOCK[] jBlock)
	{

		if (restart_interval != 0)
		{
			if (entropy_restarts_to_go == 0)
			{
				if (!process_restart())
					return false;
			}
		}
		// The Huffman decoder takes Kx 0 and the arithmetic decoder Kx 5.
		JpegDecoder entropy = null;
		int Kx = 0;
		if (entropy_huff_decoder != null)
		{
			entropy = entropy_huff_decoder;
			Kx = 0;
		} else if (entropy_arith_decoder != null)
		{
			entropy = entropy_arith_decoder;
			Kx = 5;
		}
		if (entropy == null) return false;

		int lastDC[] = entropy_saved_last_dc_val;

		for (int MCU_block_index = 0; MCU_block_index < blocks_in_MCU; MCU_block_index++)
		{
			JBLOCK block_in = jBlock[MCU_block_index];

			int mapIndex = MCU_membership
					[MCU_block_index];
			// DC is differential, as in the progressive first pass, but is stored unshifted.
			int tmp = entropy.decodeDC(mapIndex);
			tmp += lastDC[mapIndex];
			lastDC[mapIndex] = tmp;
			block_in.data[0] = (short) tmp;
			// Sequential scans decode the full band 1..63 with Al 0 into the block; the returned
			// value is not kept.
			entropy.decodeAC(mapIndex, 1, 63, Kx, block_in.data,
					jpeg_natural_order, 0);
		}
		unread_marker = entropy.getUnreadMarker();
		entropy_restarts_to_go--;
		return true;
	}

	boolean process_restart()
	{
		int ci;
		// Buffered bits from the finished interval are discarded before the marker is looked for.
		if (entropy_huff_decoder != null)
			entropy_huff_decoder.resetBits();
		if (!read_restart_marker()) return false;
		// An arithmetic-coded interval starts with fresh statistics and a new code register.
		if (entropy_huff_decoder == null && entropy_arith_decoder != null)
		{
			// an arithmetic-coded interval starts with fresh statistics and a new code register
			entropy_arith_decoder.reset();
			entropy_arith_decoder.initDcTables(comps_in_scan);
			entropy_arith_decoder.initAcTables(comps_in_scan);
		}
		// DC predictors, the end-of-band run and the countdown all restart, as at the start of a
		// pass.
		for (ci = 0; ci < comps_in_scan; ci++)
			entropy_saved_last_dc_val[ci] = 0;
		entropy_saved_EOBRUN = 0;
		entropy_restarts_to_go = restart_interval;
		return true;
	}

	void finish_input_pass()
	{
		// After this, consumeInput reads markers again, looking for the next scan or EOI.
		inputctl_consume_data = false;
	}

	/**
	 * Nothing to prepare; jpeg_consume_input calls this once at stream start.
	 */
	void init_source()
	{
	}

	void start_input_pass_coef()
	{
		// Initialize to buffer top
		input_iMCU_row = 0;
		start_iMCU_row();
	}

	void start_iMCU_row()
	{
		/* Reset inter-MCU-row variable */
		if (comps_in_scan > 1)
		{
			// An interleaved MCU already spans the full iMCU row height, so there is one MCU row.
			// A single-component MCU is one block, so the row holds v_samp_factor block rows,
			// fewer on the last row (for example 1 of 2).
			coef_MCU_rows_per_iMCU_row = 1;
		} else
		{
			if (input_iMCU_row < (total_iMCU_rows - 1))
				coef_MCU_rows_per_iMCU_row = cur_comp_info[0].v_samp_factor;
			else
				coef_MCU_rows_per_iMCU_row = cur_comp_info[0].last_row_height;
		}
		coef_MCU_ctr = 0;
		coef_MCU_vert_offset = 0;
	}

	void start_pass_progressive_decoder()
	{
		// Repeats the SOS parameter checks; on a bad combination it returns before any table,
		// routine or counter is changed.
		boolean is_DC_band = (Ss == 0);

		int bad = 0;
		// Ensures that Se within range
		if (is_DC_band)
		{
			bad = (Se != 0) ? 1 : 0;
		} else
		{
			// An AC band must lie within 1..63 and a scan may list only one component.
			bad = (Ss > Se || Se >= DCT_BLOCK_SIZE) ? 1 : 0;
			if (comps_in_scan != ONE_COMPONENT)
				bad = 1;
		}
		// A refinement scan must lower the bit position by exactly one, for example Ah 2 with Al
		// 1.
		if (Ah != 0)
		{
			if (Al != Ah - 1)
				bad = 1;
		}
		if (Al > 13)
			bad = 1;
		if (bad != 0) return;
		for (int scomp = 0; scomp < comps_in_scan; scomp++)
		{
			// Every coefficient in the band Ss..Se records this scan's Al as its current
			// precision.
			int ci = cur_comp_info[scomp].component_index;
			int coefi[] = coef_bits[ci];
			if (!is_DC_band && coefi[0] < 0)
			{
				// AC scan before the DC scan is tolerated
			}
			for (int k = Ss; k <= Se; k++)
			{
				int cK = (coefi[k] < 0) ? 0 : coefi[k];
				if (Ah != cK)
				{
					// unexpected successive approximation is tolerated
				}
				coefi[k] = Al;
			}
		}
		// MCU decoding
		if (Ah == 0)
		{
			if (is_DC_band != false)
				entropy_decode_mcu = 1; // DC_first
			else
				entropy_decode_mcu = 2; // AC_first
		} else
		{
			if (is_DC_band != false)
				entropy_decode_mcu = 3; //DC_refine
			else
				entropy_decode_mcu = 4; // AC_refine

		}

		JpegDecoder entropy =
				entropy_huff_decoder != null ? (this.entropy_huff_decoder) :
						(entropy_arith_decoder != null ? (this.entropy_arith_decoder) : null);
		if (entropy == null) return;
		entropy.reset();
		// The arithmetic decoder sets up DC statistics for every scan component and AC statistics
		// for one. For Huffman, only the table class the band uses is set up.
		if (entropy instanceof JpegArithDecoder)
		{
			entropy.initDcTables(comps_in_scan);
			entropy.initAcTables(ONE_COMPONENT);

		} else if (is_DC_band)
		{
			entropy.initDcTables(comps_in_scan);
		} else
		{
			entropy.initAcTables(comps_in_scan);
		}
		for (int scomp = 0; scomp < comps_in_scan; scomp++)
		{
			// Huffman tables are needed only for first DC passes and for all AC passes; DC
			// refinement reads raw bits.
			if (entropy instanceof JpegHuffDecoder)
			{
				if (is_DC_band)
				{
					if (Ah == 0)
					{
						int dc_tbl_no = cur_comp_info[scomp].dc_tbl_no;
						// A missing or out-of-range table returns at once; later components keep
						// their old tables and predictors.
						if (dc_tbl_no < 0 || dc_tbl_no >= HUFF_TABLE_COUNT || dc_huff_tbl_ptrs[dc_tbl_no] == null)
							return;
						((JpegHuffDecoder) entropy).setDcTable(scomp,
								dc_huff_tbl_ptrs[dc_tbl_no].bits,
								dc_huff_tbl_ptrs[dc_tbl_no].huffval);
					}

				} else
				{
					int tbl = cur_comp_info[scomp].ac_tbl_no;
					if (tbl < 0 || tbl >= HUFF_TABLE_COUNT || ac_huff_tbl_ptrs[tbl] == null)
						return;
					((JpegHuffDecoder) entropy).setAcTable(scomp,
							ac_huff_tbl_ptrs[tbl].bits,
							ac_huff_tbl_ptrs[tbl].huffval);
				}
			}
			// Predictor slots follow scan positions, matching MCU_membership.
			entropy_saved_last_dc_val[scomp] = 0;
		}
		entropy_saved_EOBRUN = 0;
		entropy_restarts_to_go = restart_interval;
	}

	void start_pass_decoder()
	{
		// Non-standard parameters for a sequential scan are tolerated
		if (Ss == 0 && Se == 63 && Ah == 0 && Al != 0)
		{
		}
		JpegDecoder entropy = (entropy_huff_decoder != null ? entropy_huff_decoder :
				entropy_arith_decoder != null ? entropy_arith_decoder : null);
		if (entropy == null) return;

		// Sequential scans need both DC and AC tables for every scan component.
		entropy.reset();
		entropy.initDcTables(comps_in_scan);
		entropy.initAcTables(comps_in_scan);

		for (int comp = 0; comp < comps_in_scan; comp++)
		{
			if (entropy instanceof JpegHuffDecoder)
			{
				int dc_tbl_no = cur_comp_info[comp].dc_tbl_no,
						ac_tbl_no = cur_comp_info[comp].ac_tbl_no;
				// Each component needs both a valid DC and a valid AC table number; otherwise the
				// setup stops here.
				if (dc_tbl_no < 0 || dc_tbl_no >= HUFF_TABLE_COUNT || dc_huff_tbl_ptrs[dc_tbl_no] == null)
					return;
				if (ac_tbl_no < 0 || ac_tbl_no >= HUFF_TABLE_COUNT || ac_huff_tbl_ptrs[ac_tbl_no] == null)
					return;
				((JpegHuffDecoder) entropy).setDcTable(comp,
						dc_huff_tbl_ptrs[dc_tbl_no].bits,
						dc_huff_tbl_ptrs[dc_tbl_no].huffval);
				((JpegHuffDecoder) entropy).setAcTable(comp,
						ac_huff_tbl_ptrs[ac_tbl_no].bits,
						ac_huff_tbl_ptrs[ac_tbl_no].huffval);
			}
			entropy_saved_last_dc_val[comp] = 0;
		}
		// Predictors were cleared in the loop; the countdown starts a full interval.
		entropy_restarts_to_go = restart_interval;

	}

	void latch_quant_tables()
	{
		for (int i = 0; i < comps_in_scan; i++)
		{
			// A table already latched is kept, so a DQT segment that arrives after a component's
			// first scan does not change it.
			if (cur_comp_info[i].quant_table != null)
				continue;
			int qtno = cur_comp_info[i].quant_tbl_no;
			if (qtno < 0 || qtno >= QUANT_TABLE_COUNT || quant_tbl_ptrs[qtno] == null)
				return;
			// A copy is taken, so later changes to the shared table do not reach this component; a
			// missing table returns, and start_pass_idct later skips any component left without
			// one.
			JQUANT_TBL qtbl = new JQUANT_TBL();
			for (int q = 0; q < qtbl.quantval.length; q++)
				qtbl.quantval[q] = quant_tbl_ptrs[qtno].quantval[q];
			qtbl.sent_table = quant_tbl_ptrs[qtno].sent_table;
			cur_comp_info[i].quant_table = qtbl;
		}
	}

	void per_scan_setup()
	{
		int ci, mcublks, tmp;
		int lastcol;
		if (comps_in_scan == ONE_COMPONENT)
		{
			// A single-component scan is not interleaved: each MCU is one block, and the scan
			// covers exactly width_in_blocks by height_in_blocks.
			MCUs_per_row = cur_comp_info[0].width_in_blocks;
			MCU_rows_in_scan = cur_comp_info[0].height_in_blocks;
			cur_comp_info[0].MCU_width = 1;
			cur_comp_info[0].MCU_height = 1;
			cur_comp_info[0].MCU_blocks = 1;
			cur_comp_info[0].MCU_sample_width = DCT_BLOCK_WIDTH;
			cur_comp_info[0].last_col_width = 1;
			// Block rows in the last iMCU row; for example, 13 rows with v_samp_factor 2 gives 1,
			// and an even split gives the full factor.
			tmp = cur_comp_info[0].height_in_blocks % cur_comp_info[0].v_samp_factor;
			if (tmp == 0) tmp = cur_comp_info[0].v_samp_factor;
			cur_comp_info[0].last_row_height = tmp;

			blocks_in_MCU = 1;
			MCU_membership[0] = 0;
		} else
		{
			if (comps_in_scan <= 0 || comps_in_scan > MAX_COMP_SCAN)
			{
				return;
			}
			// Interleaved scans are measured in full-resolution MCUs: a width of 100 with a
			// maximum factor of 2 gives ceil(100 / 16) = 7.
			MCUs_per_row = jdiv_round_up(image_width,
					max_h_samp_factor * DCT_BLOCK_WIDTH);
			MCU_rows_in_scan = jdiv_round_up(image_height,
					max_v_samp_factor * DCT_BLOCK_WIDTH);
			blocks_in_MCU = 0;

			for (ci = 0; ci < comps_in_scan; ci++)
			{
				cur_comp_info[ci].MCU_width = cur_comp_info[ci].h_samp_factor;
				cur_comp_info[ci].MCU_height = cur_comp_info[ci].v_samp_factor;
				mcublks = cur_comp_info[ci].MCU_width * cur_comp_info[ci].MCU_height;
				cur_comp_info[ci].MCU_blocks = mcublks;
				cur_comp_info[ci].MCU_sample_width = cur_comp_info[ci].MCU_width * DCT_BLOCK_WIDTH;
				// Width of the last MCU column in blocks; for example, 13 blocks with MCU_width 2
				// leaves 1.
				tmp = cur_comp_info[ci].width_in_blocks % cur_comp_info[ci].MCU_width;
				lastcol = (tmp == 0) ? cur_comp_info[ci].MCU_width : tmp;
				cur_comp_info[ci].last_col_width = lastcol;
				tmp = cur_comp_info[ci].height_in_blocks % cur_comp_info[ci].MCU_height;
				if (tmp == 0) tmp = cur_comp_info[ci].MCU_height;
				cur_comp_info[ci].last_row_height = tmp;

				tmp = mcublks;
				// The MCU limit is checked before any slot is written, so MCU_membership never
				// overflows.
				if (blocks_in_MCU + tmp > MAX_BLOCKS_PER_MCU)
				{
					return;
				}
				// Adds one membership entry per block, giving component ci mcublks consecutive
				// slots.
				while ((tmp--) > 0)
					MCU_membership[blocks_in_MCU++] = ci;
			}
		}
	}

	void start_input_pass()
	{
		// MCU geometry and latched quantization tables are set before the entropy decoder is
		// prepared for the scan.
		per_scan_setup();
		latch_quant_tables();
		if (arith_code)
		{
			if (entropy_arith_decoder == null)
			{
				// The decoder object is created once and reused by later scans, which only reset
				// it.
				entropy_arith_decoder = new JpegArithDecoder(this);
			}
			if (progressive_mode)
			{
				start_pass_progressive_decoder();
			} else
			{
				start_pass_decoder();
			}
		} else
		{
			if (entropy_huff_decoder == null)
			{
				entropy_huff_decoder = new JpegHuffDecoder(this);
			}
			if (progressive_mode)
			{
				start_pass_progressive_decoder();
			} else
			{
				start_pass_decoder();
			}
		}
		// Row counters restart at the top, and data reading is switched on for the new scan.
		start_input_pass_coef();
		inputctl_consume_data = true;
		switch (entropy_decode_mcu)
		{
			case 0:
				break;
			case 1:
				break;
			case 2:
				break;
			case 3:
				break;
			case 4:
				break;
		}
	}

	void initial_setup()
	{
		/*
		 * Basic sanity checks on image dimensions
		 */
		if (image_height <= MAX_DIMENSION && image_width <= MAX_DIMENSION)
		{
		} else
		{
			return;
		}
		if (data_precision != 8)
		{
			return;
		}
		if (num_components > MAX_COMPONENTS)
		{
			return;
		}
		// Maximum factors start at 1 and grow to the largest factor of any component.
		max_h_samp_factor = 1;
		max_v_samp_factor = 1;
		for (int ci = 0; ci < num_components; ci++)
		{
			if (comp_info[ci].h_samp_factor <= 0 ||
					comp_info[ci].h_samp_factor > MAX_SAMPLING_FACTOR ||
					comp_info[ci].v_samp_factor <= 0 ||
					comp_info[ci].v_samp_factor > MAX_SAMPLING_FACTOR)
			{
				return;
			}
			max_h_samp_factor = Math.max(max_h_samp_factor, comp_info[ci].h_samp_factor);
			max_v_samp_factor = Math.max(max_v_samp_factor, comp_info[ci].v_samp_factor);
		}
		for (int ci = 0; ci < num_components; ci++)
		{
			// Block and sample sizes per component, rounded up. For a width of 100 and a maximum
			// factor of 2, a factor-1 component gets 7 blocks and 50 samples, and a factor-2
			// component gets 13 blocks.
			comp_info[ci].width_in_blocks = jdiv_round_up(
					image_width * comp_info[ci].h_samp_factor,
					max_h_samp_factor * DCT_BLOCK_WIDTH);
			comp_info[ci].height_in_blocks = jdiv_round_up(
					image_height * comp_info[ci].v_samp_factor,
					max_v_samp_factor * DCT_BLOCK_WIDTH);
			comp_info[ci].downsampled_width = jdiv_round_up(
					image_width * comp_info[ci].h_samp_factor,
					max_h_samp_factor);
			comp_info[ci].downsampled_height = jdiv_round_up(
					image_height * comp_info[ci].v_samp_factor,
					max_v_samp_factor);
			comp_info[ci].component_needed = true;
			comp_info[ci].quant_table = null;
		}
		total_iMCU_rows = jdiv_round_up(image_height, max_v_samp_factor * DCT_BLOCK_WIDTH);
		// Runs at the first SOS, so comps_in_scan is that scan's count: a first scan with fewer
		// components than the frame, or any progressive frame, needs whole-image buffering.
		if (comps_in_scan < num_components || progressive_mode)
		{
			inputctl_has_multiple_scans = true;
		} else
		{
			inputctl_has_multiple_scans = false;
		}
	}

	int consume_data()
	{
		/* Loop to process as much as one whole iMCU row */
		for (int yoffset = coef_MCU_vert_offset; yoffset < coef_MCU_rows_per_iMCU_row; yoffset++)
		{
			for (int MCU_col_num = coef_MCU_ctr; MCU_col_num < MCUs_per_row; MCU_col_num++)
			{
				// gather this MCU's blocks
				int r, d, n;
				n = 0;
				for (int ci = 0; ci < comps_in_scan; ci++)
				{
					// Points MCU slots at the component's own blocks in the whole-image buffer:
					// row input_iMCU_row * v_samp_factor + yoffset + bnum, column MCU_col_num *
					// MCU_width + blkn.
					JBLOCK[][] Refrmat = coef_whole_image[cur_comp_info[ci].component_index];
					r = input_iMCU_row * cur_comp_info[ci].v_samp_factor; //row counter
					d = MCU_col_num * cur_comp_info[ci].MCU_width; // column counter
					for (int bnum = 0; bnum < cur_comp_info[ci].MCU_height; bnum++)
						for (int blkn = 0; blkn < cur_comp_info[ci].MCU_width; blkn++)
						{
							coef_MCU_buffer[n++] =
									Refrmat[r + bnum + yoffset][d + blkn];
						}
				}
				boolean success = false;
				// Decoding writes straight into the buffered image, so refinement passes add to
				// blocks kept from earlier scans.
				switch (entropy_decode_mcu)
				{
					case 0:
						success = decode_mcu(coef_MCU_buffer);
						break;
					case 1:
						success = decode_mcu_DC_first(coef_MCU_buffer);
						break;
					case 2:
						success = decode_mcu_AC_first(coef_MCU_buffer);
						break;
					case 3:
						success = decode_mcu_DC_refine(coef_MCU_buffer);
						break;
					case 4:
						success = decode_mcu_AC_refine(coef_MCU_buffer);
						break;
				}

				// The saved position lets the next call retry this MCU.
				if (!success)
				{
					// suspend; resume here on the next call
					coef_MCU_vert_offset = yoffset;
					coef_MCU_ctr = MCU_col_num;
					return 0;
				}
			}
			/* Completed an MCU row, but perhaps not an entire input jpeg_decoder row */
			/* Start at beginning of MCU row */
			coef_MCU_ctr = 0;
		}
		/* Completed an iMCU row; see if the scan is complete. */
		if (++input_iMCU_row < total_iMCU_rows)
		{
			start_iMCU_row();
			return 3;
		} else
		{
			finish_input_pass();
			return 4;
		}
	}

	int consume_markers()
	{
		// Returns 0 on suspension, 1 at SOS and 2 at EOI; -1 marks an EOI found inside the headers
		// after SOF, or a further SOS in a single-scan image.
		if (inputctl_eoi_reached)
		{
			return 2;
		}
		int val = read_markers();
		switch (val)
		{
			case 2:
				inputctl_eoi_reached = true;
				if (inputctl_inheaders)
				{
					if (marker_saw_SOF)
						return -1;
				} else
				{
					// Output may not point past the last scan that was actually read.
					if (output_scan_number > input_scan_number)
						output_scan_number = input_scan_number;
				}
				break;
			case 1:
				if (inputctl_inheaders)
				{
					// The first SOS ends the headers, so the frame geometry is derived here; each
					// later SOS starts the entropy decoding of a new scan.
					initial_setup();
					inputctl_inheaders = false;
				} else
				{
					if (!inputctl_has_multiple_scans)
						return -1;
					start_input_pass();
				}
		}
		return val;
	}

	void reset_input_controller()
	{
		// The input controller returns to header mode, and coef_bits is dropped so progressive
		// precision tracking starts fresh.
		inputctl_consume_data = false;
		inputctl_has_multiple_scans = false;
		inputctl_eoi_reached = false;
		inputctl_inheaders = true;
		if (coef_bits != null)
		{
			for (int i = 0; i < coef_bits.length; i++)
			{
				coef_bits[i] = null;
			}
			coef_bits = null;
		}
	}

	int jpeg_consume_input()
	{
		int result;
		switch (global_state)
		{
			// Stream start falls through to header reading in the same call.
			case STATE_START_STREAM:
				reset_input_controller();
				init_source();
				global_state = STATE_NEEDS_TABLES;
				// falls through
			case STATE_NEEDS_TABLES:
				result = consumeInput();
				// Reaching the first SOS fixes the color space and channel ids before any output
				// setup.
				if (result == 1)
				{
					default_decompress_parms();
					global_state = STATE_SOI_DECODED;
				}
				break;
			// Once the header is read, further calls report it without consuming input.
			case STATE_SOI_DECODED:
				result = 1;
				break;
			case STATE_READ_IMAGE_SOS:
			case STATE_FETCH_IMAGE_JBLOCK:
			case STATE_OUTPUT_READY:
			case STATE_IMAGE_SOI:
			case STATE_IMAGE_EOI:
			case STATE_IMAGE_ECS:
			case STATE_READ_SOFTWARE_BOUNDARY:
				result = consumeInput();
				break;
			// Any other state is reported as -1.
			default:
				return -1;
		}
		return result;
	}

	/**
	 * Returns to the start state without freeing anything.
	 */
	void jpeg_abort()
	{
		// Only the state changes; tables, buffers and decoders are kept.
		global_state = STATE_START_STREAM;
	}

	/**
	 * Prepare for an output pass.
	 */
	void start_pass_idct()
	{
		// Builds each needed component's dct_table once, from its latched quantization table;
		// components without one are skipped.
		for (int ci = 0; ci < num_components; ci++)
		{
			if (!comp_info[ci].component_needed) continue;
			if (comp_info[ci].dct_table != null)
				continue; // already prepared
			JQUANT_TBL qtbl = comp_info[ci].quant_table;
			if (qtbl == null) continue;
			if (null == comp_info[ci].dct_table)
			{
				comp_info[ci].dct_table = new int[64];
			}
			int[] idct = comp_info[ci].dct_table;
			// DQT values arrive in zigzag order, and blocks are laid out in natural order, so
			// natural index i takes quantval[jpeg_zigzag_order[i]]; for example, index 8 takes
			// quantval[2].
			for (int i = 0; i < DCT_BLOCK_SIZE; i++)
			{
				idct[i] = qtbl.quantval
						[jpeg_zigzag_order[i]];
			}
		}
	}

	boolean output_pass_setup()
	{
		// The IDCT tables are built only on the first pass; the state always ends at OUTPUT_READY,
		// which both block readers require.
		if (global_state != STATE_FETCH_IMAGE_JBLOCK)
		{

			/* First call: initialize active modules */
			start_pass_idct();
			global_state = STATE_FETCH_IMAGE_JBLOCK;
		}

		global_state = STATE_OUTPUT_READY;
		return true;
	}

	/**
	 * Allocates the coefficient block buffers.
	 *
	 * @param need_full_buffer
	 * 		Allocate whole-image buffers for multi-scan input.
	 */
	void jinit_d_coef_controller(boolean need_full_buffer)
	{
		// Both arrays are created in every case; the first dimension of coef_whole_image is
		// indexed by component_index, which is below num_components and so below 10.
		coef_MCU_buffer = new JBLOCK[MAX_BLOCKS_PER_MCU];

		coef_whole_image = new JBLOCK[MAX_BLOCKS_PER_MCU][][];

		if (need_full_buffer)
		{
			// Make a full-height buffer to permit random access to jpeg_decoder data.
			for (int ci = 0; ci < num_components; ci++)
			{
				// Dimensions are rounded up to whole MCUs, so consume_data can address blocks past
				// the image edge; 13 block rows with v_samp_factor 2 become 14.
				coef_whole_image[ci] = new JBLOCK
						[jround_up(
						comp_info[ci].height_in_blocks,
						comp_info[ci].v_samp_factor)]
						[jround_up(
						comp_info[ci].width_in_blocks,
						comp_info[ci].h_samp_factor)];
				for (int mz = 0; mz < coef_whole_image[ci].length; mz++)
					for (int mw = 0; mw < coef_whole_image[ci][mz].length; mw++)
					{
						coef_whole_image[ci][mz][mw] = new JBLOCK(allocShorts(DCT_BLOCK_SIZE));
					}
			}
		} else
		{
			// Single-scan decoding fills the MCU buffer's own blocks and never uses the
			// whole-image buffer.
			for (int i = 0; i < MAX_BLOCKS_PER_MCU; i++)
				coef_MCU_buffer[i] = new JBLOCK(allocShorts(DCT_BLOCK_SIZE));
		}
	}

	/**
	 * Initializes the entropy decoder state.
	 *
	 * @param need_full_buffer
	 * 		Allocate coefficient precision tracking for progressive mode.
	 */
	void jinit_entropy_decoder(boolean need_full_buffer)
	{
		entropy_decode_mcu = 0;

		// Four predictor slots, one per possible scan position.
		entropy_saved_last_dc_val = new int[MAX_COMP_SCAN];
		for (int i = 0; i < MAX_COMP_SCAN; i++)
			entropy_saved_last_dc_val[i] = 0;
		if (need_full_buffer)
		{
			// -1 marks a coefficient that no scan has covered yet.
			coef_bits = new int[num_components][DCT_BLOCK_SIZE];
			for (int ci = 0; ci < num_components; ci++)
			{
				for (int i = 0; i < DCT_BLOCK_SIZE; i++)
					coef_bits[ci][i] = -1;
			}
		}
	}

	void master_selection()
	{
		// Must follow initial_setup, because the buffer sizes come from the per-component block
		// counts it derives.
		jinit_entropy_decoder(progressive_mode);
		jinit_d_coef_controller(inputctl_has_multiple_scans);
		start_input_pass();
	}

	boolean jpeg_start_decompress()
	{
		/*
		 * Perform any dummy output passes, and set up for the final pass
		 */
		if (global_state == STATE_SOI_DECODED)
		{
			// The first call sets up decoding and the first scan; state READ_IMAGE_SOS lets a
			// suspended call resume below.
			master_selection();
			global_state = STATE_READ_IMAGE_SOS;
		}
		if (global_state == STATE_READ_IMAGE_SOS)
		{
			int returnValue;
			if (inputctl_has_multiple_scans)
			{ // multiple scans exist: read up to EOI
				// A multi-scan image is read to EOI (result 2) before any output. A suspension
				// returns false unless every row of the current scan has already been read.
				do
				{
					returnValue = consumeInput();
					if (returnValue == 0)
					{
						if (input_iMCU_row >= total_iMCU_rows)
							break;
						return false;
					}
				} while (returnValue != 2);
			}
			// Output begins at the last scan that was read.
			output_scan_number = input_scan_number;

		} else if (global_state != STATE_FETCH_IMAGE_JBLOCK)
		{
			return false; /* Undefined mode */
		}
		// Returns output_pass_setup's result, which is always true.
		return output_pass_setup();
	}

	private int consumeInput()
	{
		// Dispatches to data or to markers, depending on the phase the input controller is in.
		if (inputctl_consume_data)
			return consume_data();
		else
			return consume_markers();
	}

	/**
	 * @param require_image
	 * 		Fail if only tables were found.
	 */
	int jpeg_read_header(boolean require_image)
	{
		// Returns 1 when an image scan was found and 2 for a tables-only stream. A tables-only
		// stream fails when require_image is set, and otherwise resets to the start state; in any
		// other state the call returns -1.
		if (global_state == STATE_START_STREAM || global_state == STATE_NEEDS_TABLES)
		{
			int smallest = jpeg_consume_input();
			if (smallest == 1)
			{
				return 1;
			} else if (smallest == 2)
			{
				if (require_image)
				{ /* Incomplete image */
					return -1;
				} else
				{ // tables only
					jpeg_abort();  /* so we stay at the start of the stream */
					return 2;
				}
			} else
			{
				return smallest;
			}
		}
		return -1;
	}

	void default_decompress_parms()
	{
		// Three components default to YCbCr, unless an APP14 transform of 0, a caller hint, or
		// component ids R, G, B select otherwise; one component is grayscale; four components are
		// CMYK, unless an APP14 transform other than 0 selects YCCK.
		switch (num_components)
		{
			case 3:
				if (saw_JFIF_marker)
				{
					jpeg_color_space = CS_YCBCR;
				} else if (saw_Adobe_marker)
				{
					switch (Adobe_transform)
					{
						case 0:
							jpeg_color_space = CS_RGB;
							break;
						case 1:
							jpeg_color_space = CS_YCBCR;
							break;
						default:
							jpeg_color_space = CS_YCBCR;
							break;
					}
					break;
				} else if (hinted_color_space != CS_UNSPECIFIED)
				{
					jpeg_color_space = hinted_color_space;
				} else
				{
					int cid0 = comp_info[0].component_id,
							cid1 = comp_info[1].component_id,
							cid2 = comp_info[2].component_id;
					// Component ids 1, 2, 3 and the characters R, G, B are the two id patterns
					// recognized here.
					if (cid0 == 1 && cid1 == 2 && cid2 == 3)
					{
						jpeg_color_space = CS_YCBCR;
					} else if (cid0 == 'R' && cid1 == 'G' && cid2 == 'B')
					{
						jpeg_color_space = CS_RGB;
					} else
					{
						jpeg_color_space = CS_YCBCR;
					}
				}
				break;
			case 1:
				jpeg_color_space = CS_GRAYSCALE;
				break;
			case 4:
				if (saw_Adobe_marker)
				{
					switch (Adobe_transform)
					{
						case 0:
							jpeg_color_space = CS_CMYK_HINT;
							break;
						case 2:
							jpeg_color_space = CS_YCCK;
							break;
						default:
							jpeg_color_space = CS_YCCK;
							break;
					}
				} else
				{
					jpeg_color_space = CS_CMYK_HINT;
				}
				break;

			default:
				jpeg_color_space = CS_UNSPECIFIED;
				break;
		}
		// assign FIST channel ids
		switch (jpeg_color_space)
		{
			case CS_RGB:
				if (num_components != 3)
					return;
				comp_info[0].fist_channel = 1;
				comp_info[1].fist_channel = 2;
				comp_info[2].fist_channel = 3;
				break;
			case CS_YCBCR:
				if (num_components != 3)
					return;
				comp_info[0].fist_channel = 20;
				comp_info[1].fist_channel = 21;
				comp_info[2].fist_channel = 22;
				break;
			case CS_CMYK_HINT:
				if (num_components != 4)
					return;
				comp_info[0].fist_channel = 30;
				comp_info[1].fist_channel = 31;
				comp_info[2].fist_channel = 32;
				comp_info[3].fist_channel = 33;
				break;
			case CS_YCCK:
				if (num_components != 4)
					return;
				comp_info[0].fist_channel = 40;
				comp_info[1].fist_channel = 41;
				comp_info[2].fist_channel = 42;
				comp_info[3].fist_channel = 43;
				break;
		}
	}

	int INPUT_2BYTES()
	{
		// Big-endian: bytes 0x01 then 0x02 give 258. If either read is negative the result is
		// negative, which callers test with < 0.
		int c_in = nextSymbol() << 8;
		c_in |= nextSymbol();
		return c_in;
	}

	short INPUT_BYTE()
	{
		// The cast keeps a negative read negative for callers' < 0 checks.
		return (short) nextSymbol();
	}

	/**
	 * Find next marker, skip junk stuff
	 * Advanced to first byte of marker
	 * if known to be at marker
	 *
	 * @return True marker found. False otherwise.
	 */
	boolean next_marker()
	{
		short c;
		while (true)
		{
			// Scans forward to 0xFF, then skips any further 0xFF fill bytes; a following 0 means a
			// stuffed data byte, which counts as 2 discarded bytes, and the search continues.
			c = INPUT_BYTE();
			if (c < 0) return false;
			// skip to useful stuff
			while (c != 0xFF)
			{
				marker_discarded_bytes++;
				c = INPUT_BYTE();
				if (c < 0) return false; //IO error or EOI
			}
			do
			{
				c = INPUT_BYTE();
				if (c < 0) return false; // IO fail
			} while (c == 0xFF); // skip fill bytes
			if (c != 0)
			{  // valid marker
				if (marker_discarded_bytes != 0)
				{
					marker_discarded_bytes = 0;
				}
				unread_marker = c;
				return true;
			}
			marker_discarded_bytes += 2;
		}
	}

	boolean first_marker()
	{
		// The stream must open with exactly 0xFF and SOI; anything else returns false, which
		// read_markers reports as 0.
		short c1 = INPUT_BYTE();
		if (c1 < 0) return false;
		short c2 = INPUT_BYTE();
		if (c2 < 0) return false;
		if (c1 == 0xFF && c2 == MARKER_SOI)
		{
			unread_marker = c2;
			return true;
		}
		return false;
	}

	void skip_input_data(int num)
	{
		// Stops early if a read fails.
		while ((num--) > 0)
		{
			if (INPUT_BYTE() < 0)
				return;
		}
	}

	/**
	 * Skip over an unknown or uninteresting variable-length marker
	 *
	 * @return False if the length could not be read.
	 */
	boolean skip_variable()
	{
		int length = INPUT_2BYTES();
		if (length < 0) return false;
		// The length counts its own two bytes, so a length of 16 skips 14 bytes; a length below 3
		// skips nothing.
		skip_input_data(length - 2);
		return true;
	}

	boolean get_dri()
	{
		int length = INPUT_2BYTES();
		if (length < 0) return false;
		/*
		 * Check length.
		 */
		if (length != 4) return false;

		int tmp = INPUT_2BYTES();
		if (tmp < 0) return false;
		restart_interval = tmp;
		return true;
	}

	boolean get_dqt()
	{
		int length = INPUT_2BYTES();
		if (length < 0) return false;
		int index = 0;
		short tmp = 0;
		length -= 2;
		while (length > 0)
		{
			tmp = INPUT_BYTE();
			if (tmp < 0) return false;
			// The high nibble selects precision (nonzero means 16-bit entries) and the low nibble
			// the table number, which must be 0..3.
			index = tmp >> 4;
			tmp &= 0x0F;
			if (tmp >= MAX_HUFF_TABLES) return false;
			if (quant_tbl_ptrs[tmp] == null)
			{
				quant_tbl_ptrs[tmp] = new JQUANT_TBL();
				quant_tbl_ptrs[tmp].sent_table = false;
			}
			// Start decoding
			for (int i = 0; i < DCT_BLOCK_SIZE; i++)
			{
				int value;
				if (index > 0)
				{
					value = INPUT_2BYTES();
					if (value < 0) return false;
				} else
				{
					value = INPUT_BYTE();
					if (value < 0) return false;
				}
				// Entries are stored in stream order, which start_pass_idct reorders through
				// jpeg_zigzag_order.
				quant_tbl_ptrs[tmp].quantval[i] = value; // set table
			}
			for (int k = 0; k < DCT_BLOCK_SIZE; k += DCT_BLOCK_WIDTH)
			{
				// no table tracing
			}
			// Each table takes 65 bytes at 8-bit precision or 129 at 16-bit, so a segment length
			// of 67 holds exactly one 8-bit table.
			length -= 1 + DCT_BLOCK_SIZE;
			if (index != 0)
				length -= DCT_BLOCK_SIZE;
		}
		return true;
	}

	boolean get_dht()
	{
		short bits[] = new short[HUFF_BITS_LENGTH + 1];
		short huffval[] = new short[HUFF_SYMBOL_COUNT];
		int length = INPUT_2BYTES();
		if (length < 0) return false;
		// Each table is a class-and-index byte, 16 code-length counts, and then that many symbols.
		for (length -= 2; length > 0; )
		{
			int tmp = INPUT_BYTE();
			if (tmp < 0) return false;
			int index = tmp;
			bits[0] = 0;
			int count = 0;

			// Start decoding
			for (int i = 1; i <= HUFF_BITS_LENGTH; i++)
			{
				tmp = INPUT_BYTE();
				if (tmp < 0) return false;
				bits[i] = (short) tmp;
				count += bits[i];
			}
			length -= 1 + HUFF_BITS_LENGTH;
			// The symbols must fit both the 256-entry array and the bytes left in the segment.
			if (count > HUFF_SYMBOL_COUNT || count > length)
				return false;
			for (int i = 0; i < count; i++)
			{
				tmp = INPUT_BYTE();
				if (tmp < 0) return false;
				huffval[i] = (short) tmp;
			}
			length -= count;
			JHUFF_TBL[] table;
			// Bit 0x10 selects the AC class; for example, 0x11 is AC table 1.
			if ((index & 0x10) != 0)
			{
				index -= 0x10;
				table = ac_huff_tbl_ptrs;
			} else
			{
				table = dc_huff_tbl_ptrs;
			}

			if (index < 0 || index >= MAX_HUFF_TABLES)
				return false;

			if (table[index] == null)
			{
				table[index] = new JHUFF_TBL();
				table[index].sent_table = false;
			}
			// Copies into any existing table object in place, so holders of that object, such as
			// exported tables, see the new codes.
			System.arraycopy(bits, 0, table
					[index].bits, 0, bits.length);
			System.arraycopy(huffval, 0, table
					[index].huffval, 0, huffval.length);
		}
		return true;
	}

	boolean get_dac()
	{
		int length = INPUT_2BYTES();
		if (length < 0) return false;
		for (length -= 2; length > 0; )
		{
			// Entries come in byte pairs: a table index, then a value. Indexes 0..15 set DC bounds
			// (for example, 0x31 gives L 1 and U 3, and L must not exceed U); indexes 16..31 set
			// AC K values.
			short x = INPUT_BYTE();
			if (x < 0) return false;
			int xCopy = x; // table index

			x = INPUT_BYTE(); // table value
			if (x < 0) return false;
			length -= 2;
			if (xCopy < 0 || xCopy >= 32)
			{
				return false;
			} else if (xCopy >= 16)
			{
				arith_ac_K[xCopy - 16] = x;
			} else
			{
				arith_dc_L[xCopy] = (short) (x & 0x0F);
				arith_dc_U[xCopy] = (short) (x >> 4);
				if (arith_dc_L[xCopy] > arith_dc_U[xCopy])
					return false;
			}
		}
		return true;
	}

	boolean get_app14()
	{
		// Segments long enough for 12 bytes are checked against a five-byte signature, followed by
		// version, two flag words and the transform byte. Only the transform is kept, and any
		// remaining bytes are skipped.
		int numbers = 12;
		short[] cmp = new short[numbers];
		int length = INPUT_2BYTES();
		if (length < 0) return false;
		length -= 2;
		if (length >= numbers)
		{
			// Start decoding
			for (int i = 0; i < numbers; i++)
			{
				cmp[i] = INPUT_BYTE();
				if (cmp[i] < 0) return false;
			}
			length -= numbers;
			if (cmp[0] == 0x41 &&
					cmp[1] == 0x64 &&
					cmp[2] == 0x6F &&
					cmp[3] == 0x62 &&
					cmp[4] == 0x65)
			{
				int version = (cmp[5] << 8) + cmp[6];
				int flag0 = (cmp[7] << 8) + cmp[8];
				int flag1 = (cmp[9] << 8) + cmp[10];
				short transform = cmp[11];
				saw_Adobe_marker = true;
				Adobe_transform = transform;
			}
		}
		if (length > 0)
			skip_input_data(length);
		return true;
	}

	boolean get_app0()
	{
		// Segments long enough for 14 bytes are checked for the JFIF signature; the density unit
		// and the two big-endian densities are kept, and the rest of the segment, including any
		// thumbnail, is skipped.
		int numbers = 14;
		short[] cmp = new short[numbers];

		int length = INPUT_2BYTES();
		if (length < 0) return false;
		length -= 2;
		if (length >= numbers)
		{
			// Start decoding
			for (int i = 0; i < numbers; i++)
			{
				cmp[i] = INPUT_BYTE();
				if (cmp[i] < 0) return false;
			}
			length -= numbers;

			if (cmp[0] == 0x4A &&    /* JFIF */
					cmp[1] == 0x46 &&
					cmp[2] == 0x49 &&
					cmp[3] == 0x46 &&
					cmp[4] == 0x00)
			{

				if ((cmp[5] != 1 ||      /* Version unknown */
						cmp[6] > 2))     /* Unknown JFIF revision number */
				{
				}
				saw_JFIF_marker = true;
				density_unit = cmp[7];
				X_density = (cmp[8] << 8) + cmp[9];
				Y_density = (cmp[10] << 8) + cmp[11];
				if ((cmp[12] | cmp[13]) != 0)
				{    /* Thumbnail present */
					// tolerated
				}
				// The thumbnail size check has no effect; the remaining bytes are skipped in any
				// case.
				if (length != (cmp[12] * cmp[13] * 3))
				{  /* Wrong thumbnail size?*/
					// tolerated
				}
			}
		}
		if (length > 0)
			skip_input_data(length);
		return true;
	}

	boolean get_sos()
	{
		// A scan is accepted only after a frame header.
		if (!marker_saw_SOF)
		{
			return false;
		}
		int length = INPUT_2BYTES();
		if (length < 0) return false;
		int name = INPUT_BYTE();
		if (name < 0) return false;
		// The length must equal 6 + 2 * count, for example 12 for three components.
		if (length != (name * 2 + 6) || name < 1 || name > MAX_COMP_SCAN)
		{
			// comps_in_scan must be between 1 and 4
			return false;
		}
		this.comps_in_scan = name;
		for (int i = 0; i < name; i++)
		{
			int index = INPUT_BYTE();
			if (index < 0) return false;
			int tmp = INPUT_BYTE();
			if (tmp < 0) return false;
			int ci = 0;
			boolean isOk = false;
			// Each scan entry must name a frame component id. The matched comp_info object itself
			// is placed in cur_comp_info, and its DC (high nibble) and AC (low nibble) table
			// numbers are updated.
			for (; ci < num_components; ci++)
			{
				if (index == comp_info[ci].component_id)
				{
					isOk = true;
					break;
				}
			}
			if (!isOk) return false;
			cur_comp_info[i] = comp_info[ci];
			comp_info[ci].dc_tbl_no = (tmp >> 4) & 0x0F;
			comp_info[ci].ac_tbl_no = tmp & 0x0F;
		}
		// Interleaved scans are limited to MAX_BLOCKS_PER_MCU blocks per MCU; a 2x2 luma plus two
		// 1x1 chroma components gives 6.
		if (name > 1)
		{
			int mcublks = 0;
			for (int i = 0; i < name; i++)
				mcublks += cur_comp_info[i].h_samp_factor * cur_comp_info[i].v_samp_factor;
			if (mcublks > MAX_BLOCKS_PER_MCU)
				return false;
		}
		// spectral selection and successive approximation
		int tmp = INPUT_BYTE();
		if (tmp < 0) return false;
		Ss = tmp;
		tmp = INPUT_BYTE();
		if (tmp < 0) return false;
		Se = tmp;
		tmp = INPUT_BYTE();
		if (tmp < 0) return false;
		Ah = (tmp >> 4) & 0x0F;
		Al = tmp & 0x0F;
		// The same progressive rules as start_pass_progressive_decoder, enforced here by rejecting
		// the segment.
		if (progressive_mode)
		{
			boolean is_DC_band = (Ss == 0);
			if (is_DC_band ? (Se != 0) : (Ss > Se || Se >= DCT_BLOCK_SIZE || name != ONE_COMPONENT))
				return false;
			if (Ah != 0 && Al != Ah - 1)
				return false;
			if (Al > 13)
				return false;
		}
		// RST numbering restarts with each scan, and input_scan_number counts scans read.
		marker_next_restart_num = 0;
		input_scan_number++;
		return true;
	}

	/**
	 * Reads a start-of-frame marker.
	 */

	boolean get_sof(boolean is_prog, boolean is_arith)
	{
		// Both flags are set before the segment is validated, so a rejected SOF still leaves them
		// changed.
		progressive_mode = is_prog;
		arith_code = is_arith;
		int length = INPUT_2BYTES();
		if (length < 0) return false;
		data_precision = INPUT_BYTE();
		if (data_precision < 0) return false;
		image_height = INPUT_2BYTES();
		if (image_height < 0) return false;
		image_width = INPUT_2BYTES();
		if (image_width < 0) return false;
		this.num_components = INPUT_BYTE();
		if (num_components < 0) return false;
		// The length should be EXACTLY 8 + num_components * 3
		length -= 8;

		if (marker_saw_SOF)
			return false;
		if (image_height <= 0 || image_width <= 0 || num_components <= 0)
		{
			return false;
		}
		if (length != (num_components * 3))
			return false;
		if (data_precision != 8 || image_height > MAX_DIMENSION || image_width > MAX_DIMENSION
				|| num_components > MAX_COMPONENTS)
			return false;

		// An existing comp_info array is reused when it is large enough.
		if (comp_info == null || comp_info.length < num_components)
		{
			comp_info = new jpeg_component_info[num_components];
			for (int i = 0; i < num_components; i++)
				comp_info[i] = new jpeg_component_info();
		}

		// Start decoding
		for (int i = 0; i < num_components; i++)
		{
			comp_info[i].component_index = i;
			comp_info[i].component_id = INPUT_BYTE();
			if (comp_info[i].component_id < 0) return false;
			int c = INPUT_BYTE();
			if (c < 0) return false;
			// The high nibble is horizontal and the low nibble vertical: 0x22 gives 2 by 2.
			comp_info[i].h_samp_factor = (c >> 4) & 0x0F;
			comp_info[i].v_samp_factor = c & 0x0F;
			if (comp_info[i].h_samp_factor <= 0 ||
					comp_info[i].h_samp_factor > MAX_SAMPLING_FACTOR ||
					comp_info[i].v_samp_factor <= 0 ||
					comp_info[i].v_samp_factor > MAX_SAMPLING_FACTOR)
				return false;
			comp_info[i].quant_tbl_no = INPUT_BYTE();
			if (comp_info[i].quant_tbl_no < 0) return false;
		}
		marker_saw_SOF = true;
		return true;
	}

	boolean get_soi()
	{ /* check if soi marker already read*/
		// A second SOI is rejected; the first resets the per-image defaults: DAC bounds, no
		// restart interval, no JFIF or APP14 data.
		if (marker_saw_SOI)
			return false;
		for (int i = 0; i < 16; i++)
		{
			arith_dc_L[i] = 0;
			arith_dc_U[i] = 1;
			arith_ac_K[i] = 5;
		}
		restart_interval = 0;
		jpeg_color_space = CS_UNSPECIFIED;
		CCIR601_sampling = false;
		saw_JFIF_marker = false;
		density_unit = 0; /* set default densities */
		X_density = 1;
		Y_density = 1;
		saw_Adobe_marker = false;
		Adobe_transform = 0;
		marker_saw_SOI = true;
		return true;
	}

	boolean read_restart_marker()
	{
		// If the entropy decoder did not already stop at a marker, the stream is searched for the
		// next one.
		if (unread_marker == 0)
		{
			if (!next_marker())
				return false;
		}
		// A marker matching the expected RSTn is consumed; any other marker stays pending.
		if (unread_marker == (MARKER_RST0 + marker_next_restart_num))
		{
			unread_marker = 0;
		}
		// The expected number advances modulo 8 in either case, so RST7 is followed by RST0.
		marker_next_restart_num = (marker_next_restart_num + 1) & 7;

		return true;
	}

	/**
	 * Reads markers up to the next SOS or EOI.
	 *
	 * @return 0 if suspended, 1 at SOS, 2 at EOI or an unsupported marker.
	 */
	int read_markers()
	{
		while (true)
		{
			// The first marker of a stream must be SOI; after that, markers are searched for.
			if (unread_marker == 0)
			{
				if (!marker_saw_SOI)
				{
					if (!first_marker())
						return 0;
				} else
				{
					if (!next_marker())
						return 0;
				}
			}

			switch (unread_marker)
			{
				case MARKER_SOI:
					if (!get_soi()) return 0;
					break;
				// SOF0 and SOF1 are sequential Huffman, SOF9 sequential arithmetic, SOF2
				// progressive Huffman and SOF10 progressive arithmetic.
				case MARKER_SOF1:
					if (!get_sof(false, false)) return 0;
					break;
				case MARKER_SOF0:
					if (!get_sof(false, false)) return 0;
					break;
				case MARKER_SOF9:
					if (!get_sof(false, true)) return 0;
					break;
				case MARKER_SOF2:
					if (!get_sof(true, false)) return 0;
					break;
				case MARKER_SOF10:
					if (!get_sof(true, true)) return 0;
					break;
				// Unsupported frame types end header reading as if EOI had been met.
				case MARKER_SOF5:
				case MARKER_SOF13:
				case MARKER_JPG:
				case MARKER_SOF3:
				case MARKER_SOF6:
				case MARKER_SOF7:
				case MARKER_SOF11:
				case MARKER_SOF14:
				case MARKER_SOF15:
					// Unsupported
					return 2;
				// The marker is cleared before returning, so the next marker read starts after the
				// scan header.
				case MARKER_SOS:
					if (!get_sos()) return 0;
					unread_marker = 0;
					return 1;
				case MARKER_EOI:
					unread_marker = 0;
					return 2;

				case MARKER_DHT:
					if (!get_dht()) return 0;
					break;

				case MARKER_DQT:
					if (!get_dqt()) return 0;
					break;

				case MARKER_DRI:
					if (!get_dri()) return 0;
					break;

				case MARKER_DAC:
					if (!get_dac()) return 0;
					break;

				case MARKER_APP0:
					if (!get_app0()) return 0;
					break;
				case MARKER_APP14:
					if (!get_app14()) return 0;
					break;

				// Segments carrying no needed data are skipped by their length.
				case MARKER_DNL:
				case MARKER_APP1:
				case MARKER_APP2:
				case MARKER_APP3:
				case MARKER_APP4:
				case MARKER_APP5:
				case MARKER_APP6:
				case MARKER_APP7:
				case MARKER_APP8:
				case MARKER_APP9:
				case MARKER_APP10:
				case MARKER_APP11:
				case MARKER_APP12:
				case MARKER_APP13:
				case MARKER_APP15:
				case MARKER_COM:
					if (!skip_variable()) return 0;
					break;

				// Standalone markers carry no length field, so there is nothing to skip.
				case MARKER_TEM:
				case MARKER_RST0:
				case MARKER_RST1:
				case MARKER_RST2:
				case MARKER_RST3:
				case MARKER_RST4:
				case MARKER_RST5:
				case MARKER_RST6:
				case MARKER_RST7:
					// parameterless markers
					break;
				default:
					return 2; // Unsupported
			}

			// Clearing the marker makes the next iteration read a fresh one.
			unread_marker = 0;
		}
	}

	void reset_marker_reader()
	{
		// Clears frame and marker state for a new stream; the tables are kept.
		comp_info = null;
		input_scan_number = 0;
		unread_marker = 0;
		marker_saw_SOI = false;
		marker_saw_SOF = false;
		marker_discarded_bytes = 0;
	}

	void set_hint_color_space(int color_space)
	{
		hinted_color_space = color_space;
	}

	int jround_up(int a, int b)
	{
		// Returns a rounded up to a multiple of b
		a = a + (b - 1);
		return a - (a % b);
	}

	/**
	 * Divides, rounding up.
	 */
	int jdiv_round_up(int a, int b)
	{
		// Integer ceiling for positive a and b: 100 and 16 give 7.
		return (a + b - 1) / b;
	}

	private void initDefaults()
	{
		// All four table slots start empty, as the null checks in the table users expect.
		quant_tbl_ptrs = new JQUANT_TBL[MAX_HUFF_TABLES];
		for (int i = 0; i < MAX_HUFF_TABLES; i++)
		{
			// open indication a quant table is not yet allocated.
			quant_tbl_ptrs[i] = null;
		}
		dc_huff_tbl_ptrs = new JHUFF_TBL[MAX_HUFF_TABLES];
		ac_huff_tbl_ptrs = new JHUFF_TBL[MAX_HUFF_TABLES];
		for (int i = 0; i < MAX_HUFF_TABLES; i++)
		{
			// open indication a huff table is not yet allocated.
			ac_huff_tbl_ptrs[i] = dc_huff_tbl_ptrs[i] = null;
		}
		// Sixteen conditioning entries of each kind, which get_soi fills with defaults.
		arith_dc_L = new short[16]; // 16 conditioning tables each
		arith_dc_U = new short[16];
		arith_ac_K = new short[16];
		cur_comp_info = new jpeg_component_info[MAX_COMP_SCAN];
		MCU_membership = new int[MAX_BLOCKS_PER_MCU];
		// Marker state is cleared, and the state set to START_STREAM so jpeg_read_header can
		// begin.
		reset_marker_reader();

		global_state = STATE_START_STREAM;
	}

	public void setImageGeometry(int color_mode, int width, int height)
	{
		// Describes an image directly, without marker parsing: colorMode 100 is grayscale, 1 is
		// RGB and 3 is YCbCr. Any other mode records only the mode and the size.
		this.colorMode = color_mode;
		this.width = width;
		this.height = height;
		switch (colorMode)
		{
			case 100:
				jpeg_color_space = CS_GRAYSCALE;
				num_components = ONE_COMPONENT;
				break;
			case 1:
				jpeg_color_space = CS_RGB;
				num_components = 3;
				break;
			case 3:
				jpeg_color_space = CS_YCBCR;
				num_components = 3;
				break;
			default:
				return;
		}
		image_width = this.width;
		image_height = this.height;
		comp_info = new jpeg_component_info[num_components];
		for (int i = 0; i < comp_info.length; i++)
		{
			// Component ids run 1..n, with 1x1 sampling, and quantization table number i for
			// component i.
			comp_info[i] = new jpeg_component_info();
			comp_info[i].component_index = i;
			comp_info[i].component_id = i + 1;
			comp_info[i].h_samp_factor = 1;
			comp_info[i].v_samp_factor = 1;
			comp_info[i].quant_tbl_no = i;
		}
		if (jpeg_color_space == CS_YCBCR)
		{
			/* Optional sampling override for the first component */
			if (hSampOverride > 0)
				comp_info[0].h_samp_factor = hSampOverride;
			if (vSampOverride > 0)
				comp_info[0].v_samp_factor = vSampOverride;

		}
		// All components go into one interleaved scan, so initial_setup sees the scan covering the
		// whole frame.
		comps_in_scan = num_components;

		data_precision = 8;
		initial_setup();
		for (int i = 0; i < num_components; i++)
		{
			// DC and AC table numbers also equal the component index, so the tables must be loaded
			// under those indexes with the setters or importTables.
			cur_comp_info[i] = comp_info[i];
			comp_info[i].dc_tbl_no = i;
			comp_info[i].ac_tbl_no = i;
		}

		// Assigns the sink channel ids; the state is then set as if the header had been read, so
		// jpeg_start_decompress can begin at once.
		default_decompress_parms();
		marker_saw_SOI = true;
		global_state = STATE_SOI_DECODED;
		outputStarted = false;
	}

	public void setRestartInterval(int interval)
	{
		// Counted in MCUs; 0 turns restart handling off.
		restart_interval = interval;
	}

	/**
	 * Overrides the first component's sampling factors for YCbCr
	 * geometry set by setImageGeometry. Values of 0 leave them at 1.
	 */
	public void setSamplingOverride(int h, int v)
	{
		hSampOverride = h;
		vSampOverride = v;
	}

	/**
	 * Sets the AC Huffman table at the given index.
	 *
	 * @param index
	 * 		Table number.
	 * @param bits
	 * 		Code length counts.
	 * @param values
	 * 		Symbol values.
	 */
	public void setAcHuffTable(int index, int bits[], int values[])
	{
		// An out-of-range index is ignored without error.
		if (index < 0 || index >= this.ac_huff_tbl_ptrs.length)
			return;
		ac_huff_tbl_ptrs[index] = new JHUFF_TBL(bits, values);
	}

	public void setDcHuffTable(int index, int bits[], int values[])
	{
		if (index < 0 || index >= this.dc_huff_tbl_ptrs.length)
			return;
		dc_huff_tbl_ptrs[index] = new JHUFF_TBL(bits, values);
	}

	/**
	 * 64 value set.
	 *
	 * @param index
	 * 		Table number.
	 * @param qtable
	 * 		Quantization values.
	 */
	public void setQuantTable(int index, int qtable[])
	{
		// The table goes into the slot that latch_quant_tables looks up by quant_tbl_no.
		if (index < 0 || index >= this.quant_tbl_ptrs.length)
			return;
		quant_tbl_ptrs[index] = new JQUANT_TBL(qtable);
	}

	public void importTables(Object tables)
	{
		// Fills only slots that are still empty; see load_tables_from.
		this.load_tables_from(tables);
	}

	public Object exportTables()
	{
		// The returned object shares this decoder's table arrays.
		return save_tables();
	}

	public double getAspectRatio()
	{
		// Y density over X density; 72 and 72 give 1.0, and 0 is returned without JFIF data or
		// with an X density of 0.
		if (saw_JFIF_marker && (X_density > 0))
		{
			return (double) Y_density / (double) X_density;
		}
		return 0;
	}

	public double getDensity()
	{
		if (saw_JFIF_marker)
		{
			// Returns the larger density: unit 1 is returned as is, unit 2 is multiplied by 2.54,
			// so 28 gives 71.12, and any other unit gives 0.
			int max_density = (X_density > Y_density) ? X_density : Y_density;
			switch (density_unit)
			{
				case 1:
					return max_density;
				case 2:
					return max_density * 2.54;
			}
		}
		return 0;
	}

	public void setColorHint(int color_mode)
	{
		// flushBlocks acts only on 1 (RGB) and 3 (YCbCr).
		colorHint = color_mode;
	}

	// Reads no raw bytes.
	protected int fill(byte[] buf, int offset, int size) { return 0; }

	public JpegFISTdecompressor()
	{
		// -1 marks the mode and the size as unknown until a header or setImageGeometry supplies
		// them.
		this.colorMode = -1;
		this.width = -1;
		this.height = -1;
		outputStarted = false;

		hSampOverride = 0; // 0 disables the override
		vSampOverride = 0;
		hinted_color_space = CS_UNSPECIFIED;  /* use if indeterminate from markers */
        /*
		 * Initialize all of the jpeg_decoder environment variables
         */
		initDefaults();

	}
}
