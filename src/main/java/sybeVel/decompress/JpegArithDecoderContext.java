/*
 * Holds one adaptive bin: state index, probability estimate and MPS.
 */
package sybeVel.decompress;

class JpegArithDecoderContext {

    int Qe;
    int Index;
    int MPS;// 大概率符号

}
