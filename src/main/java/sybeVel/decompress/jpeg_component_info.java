package sybeVel.decompress;

/** This structure stores JPEG header information for a single image 
 *  component
 */
class jpeg_component_info {

    /** component number within image	*/
    int component_id;         
    /** 0..N-1		*/
    int component_index;

    int h_samp_factor;
    int v_samp_factor;	
    int width_in_blocks;        
    int height_in_blocks;

    /** Selector for quantization table	*/
    int quant_tbl_no;       
    /** Quantization table of this component */
    JQUANT_TBL quant_table;
    
    /** Downsampled image dimensions (in samples)	*/
    int downsampled_width;
    int downsampled_height;

    /** Whether this component is needed */
    boolean component_needed; 

    int MCU_width;
    int MCU_height;

    int MCU_blocks;

    int MCU_sample_width;     

    int last_row_height;      
    /** width of last MCU column */
    int last_col_width;

    int fist_channel;    

    /** Selector for the AC entropy table	*/
    int ac_tbl_no;       
    /** Selector for the DC entropy table	*/
    int dc_tbl_no;      
    
    /** The DCT coefficients table of this component. */
    int dct_table[];
}
