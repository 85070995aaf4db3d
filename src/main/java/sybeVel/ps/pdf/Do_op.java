/*
 * Implements the Do operator. It pops an XObject name, looks it up in the XObject resources and
 * handles two kinds of result. An image stream is decoded into a FISTpdfImage, which is cached
 * back into the resources. A form stream's content is interpreted in place, between matching
 * pushes and pops of resources, graphics state and an output group. Any image that was found or
 * decoded is then drawn to the destination. Mask images are filled or masked, and other images are
 * drawn with their soft mask or mask region when they have one.
 */
package sybeVel.ps.pdf;

import sybeVel.ByteFISTreader;
import sybeVel.imaging.FISTgraphicDest;
import sybeVel.imaging.FISTraster;
import sybeVel.imaging.FISTregion;
import sybeVel.ps.PdfReader;

import java.util.Hashtable;

/**
 * The operator for Do, drawing an image or form XObject.
 * In the form case, the form's stream is interpreted
 * by the reader.
 *
 */
public class Do_op extends BaseOp {

    @Override
    protected void apply(
        final PdfReader reader,
        final FISTpdfImaging pdfImaging,
        final FISTgraphicDest dest){

        final String objId = reader.popString();
        FISTpdfImage image = null;
        // The entry may already be a FISTpdfImage, because the Image branch below stores the
        // decoded image under the same name; a later Do with that name skips decoding.
        final Object o = reader.getResource("XObject", objId);
        if(o instanceof FISTpdfImage){
            image = (FISTpdfImage)o;

        }else if(o instanceof FISTpdfStream){

            final FISTpdfStream stream = (FISTpdfStream)o;
            final Hashtable dict = stream.getDictionary();
            final String subtype = reader.getStringEntry(dict, "Subtype");
            if(subtype != null){
                if(subtype.equals("Image")){

                    image = new FISTpdfImage(stream, reader);
                    reader.setResource("XObject", objId, image);

                }else if( subtype.equals("Form") ){

                    // If the form stream cannot be opened, nothing is pushed and the form draws
                    // nothing.
                    final ByteFISTreader formStream = reader.openStream(stream);
                    if(formStream != null){
                        final Hashtable presources = reader.getDictionaryEntry(dict, "Resources");
                        if(presources != null){
                            // The form's own Resources are pushed only while its content is
                            // interpreted; the same dictionary is removed afterwards.
                            reader.pushResources(presources);
                        }
                        // The pushes are undone in reverse order after interpretation: the group
                        // is ended, then the graphics state is popped, then the resources are
                        // removed, then the stream is closed.
                        reader.pushGraphicsState();
                        if(dest != null){
                            dest.beginGroup(-1);
                        }
                        final double[] m = reader.getDoubleArrayEntry(dict, "Matrix");
                        if(m != null && dest != null){
                            // expand the six entry PDF matrix to 3x3
                            final double[] mat = new double[9];
                            // The PDF matrix [a b c d e f] fills a row-major 3x3 with the third
                            // column set to 0, 0, 1; for example [2 0 0 2 10 20] becomes {2,0,0,
                            // 0,2,0, 10,20,1}.
                            mat[0] = m[0];
                            mat[1] = m[1];
                            mat[3] = m[2];
                            mat[4] = m[3];
                            mat[6] = m[4];
                            mat[7] = m[5];
                            mat[8] = 1.0;
                            dest.concatMatrix(mat);
                        }
                        // The form's operators run through the same reader, so a nested Do inside
                        // the form re-enters this method.
                        reader.interpret(formStream);
                        if(dest != null){
                            dest.endGroup(-2);
                        }
                        reader.popGraphicsState();
                        if(presources != null){
                            reader.removeResources(presources);
                        }
                        reader.closeStream(formStream);
                    }

                }else{
                    // Subtypes other than Image and Form only print a message, and nothing is
                    // drawn.
                    System.out.println("todo Do subtype " + subtype);
                }
            }

        }else{
            System.out.println("UNIMPL Do " + objId);
        }

        // Drawing needs both an image and a destination; with a null destination, a decoded image
        // is still cached above.
        if(image != null && dest != null){
            dest.setFill(0.0, 1.0);

            // For an image mask, a region fill is preferred; the raster is used only when there is
            // no region, and it is drawn in mask mode between beginMask and endMask.
            if(image.isImageMask()){
                final FISTregion region = image.getRegion(reader);
                if(region != null){
                    dest.fillRegion(region, 40, 1.0, 1.0);

                }else{
                    final FISTraster ras = image.getRaster(reader);
                    if(ras != null){
                        dest.beginMask(-1);
                        dest.setMaskMode(1);
                        dest.drawRasterAt(ras, 40, 1.0, 1.0);
                        dest.endMask(-2);
                    }else{
                        System.out.println("Do mask NO RAS");
                    }
                }

            }else{
                final FISTraster ras = image.getRaster(reader);
                if(ras != null){
                    // The soft mask takes priority over the Mask region; when neither exists, the
                    // raster is drawn unmasked.
                    FISTregion sMask = image.getSmaskRegion(reader);
                    if(sMask == null){
                        sMask = image.getMaskRegion(reader);
                    }
                    if(sMask != null){
                        dest.drawMaskedRaster(
                            sMask, 40,
                            1.0, 1.0, ras
                        );
                    }else{
                        dest.drawRasterAt(ras, 40, 1.0, 1.0);
                    }
                }else{
                    System.out.println("Do NO RAS");
                }
            }
        }
    }
}
