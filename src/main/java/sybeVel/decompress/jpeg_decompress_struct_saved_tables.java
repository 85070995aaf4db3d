package sybeVel.decompress;

/** saved tables that is just a persistent save for new scans.*/
class jpeg_decompress_struct_saved_tables {
 
    /** The quantization tables. */
    JQUANT_TBL quant_tbl_ptrs[];
    /** array of pointers */
    JHUFF_TBL dc_huff_tbl_ptrs[];
    /** array of pointers */
    JHUFF_TBL ac_huff_tbl_ptrs[];
}
