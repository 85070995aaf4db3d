package sybeVel.ui.awt;

import sybeVel.FISTgeomUtils;
import sybeVel.IntFISTvector;
import sybeVel.LocalFISTenvironment;
import sybeVel.ui.FISTuiRasterAnnotate;
import sybeVel.ui.FISTuiRasterAnnotateController;

import java.awt.Color;
import java.awt.Event;
import java.awt.Graphics;

/**
 * An image display canvas for an annotatable raster display.
 */
public class AwtFISTuiRasterAnnotate extends AwtFISTuiRasterDisplay implements FISTuiRasterAnnotate
{
        
	// drag handles:
	private static final int NO_HANDLE= 0;		//	no resize; no move
	/**
	 * Handle ids follow a 3x3 grid read row by row: 1-3 upper, 4 and 6 middle, 7-9 lower. Line
	 * annotations reuse 1 for the origin end and 2 for the other end, hence the aliases with equal
	 * values.
	 */
	private static final int UPPER_LEFT_HANDLE= 1;
	private static final int ARROW_HEAD_HANDLE= 1;
	private static final int LATERAL_HANDLE= 2;
	private static final int UPPER_MIDDLE_HANDLE= 2;
	private static final int UPPER_RIGHT_HANDLE= 3;
	private static final int LEFT_MIDDLE_HANDLE= 4;
	private static final int RIGHT_MIDDLE_HANDLE= 6;
	private static final int LOWER_LEFT_HANDLE= 7;
	private static final int LOWER_MIDDLE_HANDLE= 8;
	private static final int LOWER_RIGHT_HANDLE= 9;
	
	/**
	 * Negative, so it never collides with a grid id. INERT_HANDLE has the same value, so a test
	 * against either name matches both.
	 */
	private static final int MOVE_HANDLE= -5;	// move only; no resize
	
	private static final int INERT_HANDLE= MOVE_HANDLE;
	
	private static final int HANDLE_THREAD= 2;
	private static final int HANDLE_EXTENT= 5;	// handle size in pixels
	
	private FISTuiRasterAnnotateController listener;
	private int tool;
	private double aspectRatio;

	private boolean active;
	private int shape;			// 0 when no shape is shown
	
	private int originX2;
	private int originY2;
	private int width;
	private int height;
	private int endX;
	private int endY;
	private boolean filled;
	private boolean showHandles;
	private boolean showLineHandles;
	
	private boolean rightClickSelects= false;
	private boolean rightClickCreates;
	
	private int pressX2;		// set on press
	
	private int pressY2;		// set on press
	private boolean moved2;		// set on drag
	
	private int previewTool;		// set on drag
	private boolean pressed;		// set on press
	
	private int currentX;
	private int currentY;

	private int dragHandle;
	private Color xorColor2;
	
	private boolean dragStarted;
	
	private IntFISTvector points;
	
	private boolean highlighted2;
	
	private boolean startOnSelection;
	
	public void dispose() {
	    listener= null;
	    points= null;
	    xorColor2= null;
	    super.dispose();
	}
	
	public boolean keyDown(Event evt, int key) {
		if (super.keyDown(evt, key))
			return true;
		
		if (tool != 0)
		    if (points != null) {
		        // Backspace removes the last vertex, and drawing its segment again in XOR
		        // erases it, cap included. With only the start vertex left the gesture is dropped,
		        // since no segment was drawn for it.
		        if (key == Event.BACK_SPACE) {
					int size= points.size();
					if (size <= 2)
						points= null;
					else {
						int x= points.get(size - 2);
						int y= points.get(size - 1);
						points.removeAt(size - 1);
						points.removeAt(size - 2);
						Graphics g= getXorGraphics(true);
						drawPolylineSegment(g, x, y);
						disposeGraphics(g);
					}
					return true;
		        } else if (key == Event.ENTER) {
		            finishPolyline();
		            return true;
		        }
		    } else
			    if (tool == 1)
			        if (key == Event.BACK_SPACE || key == Event.DELETE) {
			            if (listener != null) listener.onAnnotationStart(this);
					    return true;
					}
		
		return false;
	}
	
	protected boolean handleRelease(Event evt, int evtX, int evtY) {
		if (!pressed) {
			if (tool == 1 && active) {
				// This release ends a press the controller accepted in handlePress; dragStarted
				// holds what canAnnotate returned.
				if (dragStarted && listener != null)
					listener.onAnnotationCleared(this);
				return true;
			} else
				return super.handleRelease(evt, evtX, evtY);
		}
			
		// Erase the last rubber band by drawing it again in the same XOR mode. The flag must match
		// the one handleDrag used, or the pixels will not flip back.
		if (previewTool >= 0) {
			Graphics g= getXorGraphics(tool != 1);
			drawPreview(g, previewTool);
			disposeGraphics(g);
			previewTool= -1;
		}
		
		int toolApplied= tool;
		switch (toolApplied) {
		
			case 1:
			case 0:
				if (listener != null) {
					if (moved2) {
					    // INERT_HANDLE equals MOVE_HANDLE, so this branch covers both a press on
					    // the shape's frame or line body and a press accepted by the controller's
					    // hitTestAnnotation.
					    if (dragHandle == INERT_HANDLE) {
					        listener.onAnnotationScaled(this, pressX2, pressY2, currentX, currentY);
					    } else
	        				switch (shape) {
	        
	        					case 1:
	                		        listener.onAnnotationStyled(this, dragHandle, pressX2, pressY2, currentX, currentY);
	        						break;
	        
	        					case 2:
	        					    {
		        					    int newWidth= currentX - pressX2;
		        					    int newHeight= currentY - pressY2;
		        					    
	        						    // use expanded constraint dimension:
	        					        if (aspectRatio > 0)
	        								switch (dragHandle) {
	        
	        									case UPPER_LEFT_HANDLE:
	        										{
	        										    // preserve lower right:
	        											int r= roundToInt((height - newHeight) * aspectRatio);
	        											if (r < width - newWidth)
	        												newWidth= width - r; // constrain width
	        											else {
	        											    r= roundToInt((width - newWidth) / aspectRatio);
			        										if (r < height - newHeight)
			        											newHeight= height - r;	// constrain height
			        									}
	        										}
	        										break;
	        
	        									case UPPER_RIGHT_HANDLE:
	        										{
	        										    // preserve lower left:
	        											int r= roundToInt((height - newHeight) * aspectRatio);
	        											if (r < width + newWidth)
	        												newWidth= r - width;
	        											else {
		        										    r= roundToInt((width + newWidth) / aspectRatio);
		        										    if (r < height - newHeight)
		        												newHeight= height - r; // constrain height
	        											}
	        										}
	        										break;
	        
	        									case LOWER_LEFT_HANDLE:
	        										{
	        										    // preserve upper right:
	        											int r= roundToInt((height + newHeight) * aspectRatio);
	        											if (r < width - newWidth)
	        												newWidth= width - r;
	        											else {
		        										    r= roundToInt((width - newWidth) / aspectRatio);
		        										    if (r < height + newHeight)
		        												newHeight= r - height; // constrain height
	        											}
	        										}
	        										break;
	        
	        									case LOWER_RIGHT_HANDLE:
	        										{
	        										    // preserve upper left:
	        											int r= roundToInt((height + newHeight) * aspectRatio);
	        											if (r < width + newWidth)
	        												newWidth= r - width;
	        											else {
			        										r= roundToInt((width + newWidth) / aspectRatio);
			        										if (r < height + newHeight)
			        											newHeight= r - height;
	        											}
	        										}
	        								}
	        
	        					        // This passes the constrained pointer position, not the
	        					        // raw one, so the report matches the preview that
	        					        // drawPreview computed with the same formulas.
	        					        listener.onAnnotationEdited(this, dragHandle, pressX2, pressY2, pressX2 + newWidth, pressY2 + newHeight);
	        						}
	        						break;
	        				}
					} else if (startOnSelection)
						listener.onAnnotationEnd(this);
					// else this press commits no annotation change
				}
				break;
				
			case 3:
				if (moved2 && listener != null)
					listener.onAnnotationDeleted(this, pressX2, pressY2, currentX, currentY);
				break;

			case 7:
				if (points != null)
					finishPolyline();
				break;

			case 8:
				// Each press adds a vertex at the press point, and a drag adds a second one at the
				// release point. A press flagged by checkDoubleClick added nothing and finishes
				// the polyline here.
				if (points != null)
					if (moved2) {
						// add a vertex to the previewed polyline:
						Graphics g= getXorGraphics(true);
						drawPolylineSegment(g, currentX, currentY);
						disposeGraphics(g);
						points.addElement(currentX);
						points.addElement(currentY);
					} else if (startOnSelection)
						// end the previewed polyline
						finishPolyline();
				break;
				
			case 2:
				if (!moved2 && listener != null)
					listener.onPointerPressed(this, pressX2, pressY2);
				if (!moved2)
					break;
				// a drag gives a text or note its box, as it gives a stamp its rectangle; falls through

			case 30:
			    // A press with no move, or a drag under 4 pixels on both axes, counts as a click.
			    // A drag of 4 or more but under 8 pixels on either axis reports nothing. Only a
			    // drag of 8 or more on both axes falls through and is reported as a rectangle.
			    if (!moved2 || absDiff(pressX2, currentX) < 8 || absDiff(pressY2, currentY) < 8) {
			        if (!moved2 || absDiff(pressX2, currentX) < 4 && absDiff(pressY2, currentY) < 4)
					if (listener != null)
						listener.onPointerPressed(this, pressX2, pressY2);
				    break;
			    }
			    // a larger drag creates a rectangle; falls through

			case 4:
			case 5:
			case 6:
			case 10:
				if (moved2 && listener != null) {
					int x, w, y, h;
					// Normalize so x, y is the upper left. The +1 counts both end pixels: press x
					// 10 and current x 5 give x 5, w 6.
					if (pressX2 < currentX) {
					    x= pressX2;
					    w= currentX - pressX2 + 1;
					} else {
					    x= currentX;
					    w= pressX2 - currentX + 1;
					}
					if (pressY2 < currentY) {
					    y= pressY2;
					    h= currentY - pressY2 + 1;
					} else {
					    y= currentY;
					    h= pressY2 - currentY + 1;
					}
					if (w <= 0 || h <= 0)
						break;
					//	constrain dimensions by aspect ratio:
					if (aspectRatio > 0) {
						// aspectRatio is width per height. The result fits inside the drag
						// rectangle by shrinking one side. With ratio 1.5, w 101 and h 40 give r
						// 60, so w becomes 60. With w 30 and h 40, r is 60, not below 30, so h
						// becomes round(30 / 1.5) = 20.
						int r= roundToInt(h * aspectRatio);
						if (r < w)
						    w= r;
						else {
						    r= roundToInt(w / aspectRatio);
						    if (r < h)
						        h= r;
						}
					}
					switch (toolApplied) {
						
						case 2:
						case 4:
						case 30:
							listener.onAnnotationRotated(this, x, y, w, h);
							break;
							
						case 5:
	    					listener.onAnnotationMoved(this, x, y, w, h);
	    					break;
	    					
	    				case 6:
	    		            listener.onAnnotationResized(this, x, y, w, h);
	    					break;
	    					
	    				case 10:
	    					listener.onAnnotationAdded(this, x, y, w, h);
	    					break;
					}
				}
				break;
		}
		
		return true;
	}

	private int absDiff(int a, int b) {
	    int d= b - a;
	    if (d < 0)
	        d= -d;
	    return d;
	}
	/**
	 * Erases the previewed poly-line and passes its points to the controller.
	 */
    private void finishPolyline()
    {
        int[] p= new int[points.size()];
        points.copyTo(p);
        // A single vertex (two ints) drew no segment, so there is nothing to erase; the controller
        // is still given the array.
        if (p.length > 2) {
			Graphics g= getXorGraphics(true);
			if (g != null) {
			    for (int i= 2; i < p.length; i+= 2) {
			        // Each interior vertex gets a one-pixel cap because both segments meeting
			        // there cover that pixel, and XOR would blank it. This loop repeats the
			        // drawing order of drawPolylineSegment, so every pixel flips back and the
			        // polyline is erased.
			        if (i > 2) g.drawLine(p[i - 2], p[i - 1], p[i - 2], p[i - 1]);
			        g.drawLine(p[i - 2], p[i - 1], p[i], p[i + 1]);
			    }
			}
			disposeGraphics(g);
        }
        if (listener != null)
            listener.onAnnotationsSelected(this, p);
        points= null;
    }
	
	protected boolean handleDrag(Event evt, int x, int y) {
		if (!pressed) {
			if (tool == 1 && active) {
				if (dragStarted && listener != null)
					listener.onPointerDragged(this, x, y);
				
				return true;
			} else
				return super.handleDrag(evt, x, y);
		}
		
		Graphics g= getXorGraphics(tool != 1);
		// Erase the previous rubber band before drawing the new one. previewTool is -1 when
		// nothing is on screen, and it stays -1 for tool 7, whose segments are kept.
		if (previewTool >= 0) {
			drawPreview(g, previewTool);
			previewTool= -1;
		}
		
		if (x != pressX2 || y != pressY2) moved2= true;
		
		currentX= x;
		currentY= y;
		// Freehand: every drag position becomes a vertex, and its segment stays on screen until
		// finishPolyline erases it.
		if (tool == 7) {
		    // draw a vertex-to-pointer segment, and remember the other gesture point:
		    drawPolylineSegment(g, currentX, currentY);
			points.addElement(currentX);
			points.addElement(currentY);
		} else {
			// draw a to-be-constrained "rubber band" shape:
			drawPreview(g, tool);
			previewTool= tool;
		}
		
		disposeGraphics(g);
		
		return true;
	}

	private void drawPolylineSegment(Graphics g, int x, int y) {
		if (g == null) return;
		int n= points.size();
		if (n >= 2) {
		    int x1= points.get(n - 2);
		    int y1= points.get(n - 1);
		    // The two XOR segments meeting at this vertex both cover its pixel and would cancel
		    // it, so the cap flips it once more. finishPolyline and paintOverlay repeat the same
		    // caps so that erasing stays exact.
		    if (n >= 4) g.drawLine(x1, y1, x1, y1);	// draw a "cap"
		    g.drawLine(x1, y1, x, y);
		}
	}

	private void drawPreview(Graphics g, int tool2) {
		
		if (g == null)
			return;
		
		switch (tool2) {
		
			case 0:
			case 1:
			    {
			        int dragX= currentX - pressX2;
				    int dragY= currentY - pressY2;
					switch (shape) {
					
					case 1:
						// move or drag one line end:
						if (dragHandle == MOVE_HANDLE)
						    // move this line annotation (both ends together):
						    g.drawLine(originX2 + dragX, originY2 + dragY, this.endX + dragX, this.endY + dragY);
						else
							switch (dragHandle) {
							
								case UPPER_LEFT_HANDLE:
								    // move the origin point:
									g.drawLine(originX2 + dragX, originY2 + dragY, this.endX, this.endY);
									break;
									
								case LATERAL_HANDLE:
								    // move the end point:
									g.drawLine(originX2, originY2, this.endX + dragX, endY + dragY);
									break;
							}
						break;
							
					case 2:

						if (dragHandle == MOVE_HANDLE)
						    // move this rectangle:
						    g.drawRect(originX2 + dragX, originY2 + dragY, width, height);
						else
						    // resize this rectangle at constraint value:
							switch (dragHandle) {
							
								case UPPER_LEFT_HANDLE:
								    // move the origin point and preserve the opposite vertex:
								    {
								        int newDragW= dragX;
							            int newDragH= dragY;
									    // Same constraint as in handleRelease, so the outline
									    // shown is the size that will be reported.
									    if (aspectRatio > 0) {
			        						// set expanded constraint dimensions:
											int r= roundToInt((height - newDragH) * aspectRatio);
											if (r < width - newDragW) {
												// constrain width
												newDragW= width - r;
											} else {
											    r= roundToInt((width - newDragW) / aspectRatio);
												if (r < height - newDragH) {
													// constrain height
													newDragH= height - r;
												}
											}
									    }
									    g.drawRect(originX2 + newDragW, originY2 + newDragH, width - newDragW, height - newDragH);
								    }
									break;
									
								case LATERAL_HANDLE:
								    // move the upper side line:
									g.drawRect(originX2, originY2 + dragY, width, height - dragY);
									break;
									
								case UPPER_RIGHT_HANDLE:
								    // preserve the lower left point:
								    {
								        int newDragW= dragX;
						                int newDragH= dragY;
									    if (aspectRatio > 0) {
			        						// set expanded constraint dimensions:
											int r= roundToInt((height - newDragH) * aspectRatio);
											if (r < width + newDragW) {
												// constrain width
												newDragW= r - width;
											} else {
										        r= roundToInt((width + newDragW) / aspectRatio);
											    if (r < height - newDragH) {
													// constrain height
													newDragH= height - r;
												}
											}
									    }
									    g.drawRect(originX2, originY2 + newDragH, width + newDragW, height - newDragH);
								    }
									break;
									
								case LEFT_MIDDLE_HANDLE:
								    // move the left side line and preserve the right side line:
									g.drawRect(originX2 + dragX, originY2, width - dragX, height);
									break;
									
								case RIGHT_MIDDLE_HANDLE:
								    // move the right side line and preserve the left side line:
									g.drawRect(originX2, originY2, width + dragX, height);
									break;
	
								case LOWER_LEFT_HANDLE:
								    // preserve the upper right point:
								    {
								        int newDragW= dragX;
							            int newDragH= dragY;
									    if (aspectRatio > 0) {
			        						// set expanded constraint dimensions:
											int r= roundToInt((height + newDragH) * aspectRatio);
											if (r < width - newDragW) {
												// constrain width
												newDragW= width - r;
											} else {
										        r= roundToInt((width - newDragW) / aspectRatio);
											    if (r < height + newDragH) {
													// constrain height
													newDragH= r - height;
												}
											}
									    }
									    g.drawRect(originX2 + newDragW, originY2, width - newDragW, height + newDragH);
								    }
									break;
									
								case LOWER_MIDDLE_HANDLE:
								    // move the lower side line and preserve the upper side line:
									g.drawRect(originX2, originY2, width, height + dragY);
									break;
	
	
								case LOWER_RIGHT_HANDLE:
								    // preserve the upper left point:
								    {
								        int newDragW= dragX;
							            int newDragH= dragY;
									    if (aspectRatio > 0) {
			        						// set expanded constraint dimensions:
											int r= roundToInt((height + newDragH) * aspectRatio);
											if (r < width + newDragW) {
												// constrain width
												newDragW= r - width;
											} else {
										        r= roundToInt((width + newDragW) / aspectRatio);
											    if (r < height + newDragH) {
													// constrain height
													newDragH= r - height;
												}
											}
									    }
									    g.drawRect(originX2, originY2, width + newDragW, height + newDragH);
								    }
							}
						break;
					}
			    }
				break;

			case 3:
			    // draw the origin-to-current pointer line:
				g.drawLine(pressX2, pressY2, currentX, currentY);
				break;
	
			case 2:
			case 30:
				if (pressX2 == currentX && pressY2 == currentY)
					break;
				// falls through
			case 4:
			case 5:
			case 6:
			case 10:
			    {
					//	convert pressed and current points into a drag rectangle:
	                int x, y, w, h;
					if (pressX2 < currentX) {
					    x= pressX2;
					    w= currentX - pressX2 + 1;
					} else {
					    x= currentX;
					    w= pressX2 - currentX + 1;
					}
					if (pressY2 < currentY) {
					    y= pressY2;
					    h= currentY - pressY2 + 1;
					} else {
					    y= currentY;
					    h= pressY2 - currentY + 1;
					}
					if (w <= 0 || h <= 0)
						break;
					//	constrain dimensions by aspect ratio:
					if (aspectRatio > 0) {
					    // set expanded constraint dimensions:
						int r= roundToInt(h * aspectRatio);
						if (r < w)
						    w= r;
						else {
						    r= roundToInt(w / aspectRatio);
						    if (r < h)
						        h= r;
						}
					}
					switch (tool2) {
						
						case 2:
						case 4:
						case 30:
							g.drawRect(x, y, w, h);
							break;
							
						case 5:
						    g.drawOval(x, y, w, h);
							break;
							
						case 6:
						    // draw a cross through the drag rectangle:
						    g.drawLine(x, y, x + w - 1, y + h - 1);
						    g.drawLine(x, y + h - 1, x + w - 1, y);
							break;
							
						case 10:
						    drawOvalArcs(g, x, y, w, h);
							break;
					}
					break;
				}
		}
	}
	
	protected boolean handlePress(Event evt, int x, int y) {
		
		// clear the highlighted handles:
		updateHighlight(true, 0, 0);

		// Cleared on every press. A press that is delegated, or accepted by canAnnotate, then
		// leaves handleDrag and handleRelease on their !pressed branches.
		pressed= false;	// default when underlying controller handles press
		dragStarted= false;
		
		boolean delegate= false;
		
		switch (tool) {

			case 0:
				if (listener != null && listener.hitTestAnnotation(this, x, y))
					dragHandle= INERT_HANDLE;
				else
				    delegate= true;
				break;
				
			case 1:
			    // AWT reports a right-button press with META_MASK. Unless the right-click-select
			    // property is set, the Ctrl and Meta bits are cleared so the base display treats
			    // the press as a plain one.
			    if ((evt.modifiers & (Event.CTRL_MASK | Event.META_MASK)) != 0) {
			        if (!rightClickSelects)
			            evt.modifiers&= ~(Event.CTRL_MASK | Event.META_MASK);
			        delegate= true;
			        break;
			    }
				dragHandle= hitTest(x, y);
				if (dragHandle == NO_HANDLE) {
	                if (listener != null) {
	    				if (active) {
	    					// When the controller accepts this press, return without setting
	    					// pressed. The following drags and the release are then reported as
	    					// pointer drags and a clear, not as a shape edit.
	    					dragStarted= listener.canAnnotate(this, x, y, 1, (evt.modifiers & Event.SHIFT_MASK) != 0);
	    					if (dragStarted)
	    						return true;
	    				}
	    				if (listener.hitTestAnnotation(this, x, y))
							dragHandle= INERT_HANDLE;
	    			}
				}
				
				if (dragHandle == NO_HANDLE)
					// pass the press on
					delegate= true;

				break;
				
			default:
			    if (listener != null && listener.hitTestAnnotation(this, x, y))
					dragHandle= INERT_HANDLE;
				else {
				    if ((evt.modifiers & (Event.CTRL_MASK | Event.META_MASK)) != 0) {
				        if (!rightClickCreates)
				            evt.modifiers&= ~(Event.CTRL_MASK | Event.META_MASK);
					    delegate= true;
			        }
			    }
		}
		
		if (delegate)
			return super.handlePress(evt, x, y);

		pressX2= x;
		pressY2= y;
		startOnSelection= checkDoubleClick(pressX2, pressY2, 2);
			
		moved2= false;
		previewTool= -1;
		pressed= true;
		
		switch (tool) {
			case 7:
				// start a new gesture:
				points= new IntFISTvector();
				points.addElement(pressX2);
				points.addElement(pressY2);
				break;

			case 8:
		        // A flagged press adds no vertex, so the release can finish the polyline without a
		        // duplicate end point.
		        if (startOnSelection)
		            break;
		    	// start a polyline or draw the segment to the new vertex:
		        if (points == null)
		            points= new IntFISTvector();
		        else {
					Graphics g= getXorGraphics(true);
					drawPolylineSegment(g, pressX2, pressY2);
					disposeGraphics(g);
				}
				points.addElement(pressX2);
				points.addElement(pressY2);
		        break;
		        
		    default:
			    if (points != null)
			        // end any prior gesture
			        points= null;
		}
		
		return true;
	}
	
	protected boolean handleMove(Event evt, int x, int y) {
		// display hot spots for drag and drop operations:
		updateHighlight(false, x, y);
		
		return super.handleMove(evt, x, y);
	}
	
	protected boolean handleExit(Event evt, int x, int y) {
		// clear hot spots for drag and drop operations:
		updateHighlight(true, 0, 0);
		
		return super.handleExit(evt, x, y);
	}
	
	protected boolean handleEnter(Event evt, int x, int y) {
		// display hot spots for drag and drop operations:
		updateHighlight(false, x, y);
		
		return super.handleEnter(evt, x, y);
	}
	
	private void updateHighlight(boolean disable, int x, int y) {
		boolean show= false;
		boolean hide= false;
		
		if (disable)
			hide= true;
		else if (hitTest(x, y) != NO_HANDLE)
			show= true;
		else
		    hide= true;
		// drawHandles(g, true) is an XOR toggle, and drawing it a second time restores the pixels.
		// The same call therefore both shows and hides the highlight, and highlighted2 records
		// which state is on screen.
		if (hide)
			if (highlighted2) {
				Graphics g= getGraphics();
				if (g != null) {
					drawHandles(g, true);
					g.dispose();
				}
				
				highlighted2= false;
			}
		if (show)
			if (!highlighted2) {
				Graphics g= getGraphics();
				if (g != null) {
					drawHandles(g, true);
					g.dispose();
				}
				
				highlighted2= true;
			}
	}
	
	private int hitTest(int x, int y) {
		
		// hit-test resize handles first:

	    switch (shape) {
	    
	        case 1:
			    if (showLineHandles) {
			        // check the origin point:
			        if (x >= originX2 - HANDLE_EXTENT/2 && x <= originX2 + HANDLE_EXTENT/2
			        		&& y >= originY2 - HANDLE_EXTENT/2 && y <= originY2 + HANDLE_EXTENT/2)
			            return ARROW_HEAD_HANDLE;
			        // check the end point:
			        if (x >= endX - HANDLE_EXTENT/2 && x <= endX + HANDLE_EXTENT/2
			        		&& y >= endY - HANDLE_EXTENT/2 && y <= endY + HANDLE_EXTENT/2)
			            return LATERAL_HANDLE;
			    }
			    // check the line segment:
			    if (FISTgeomUtils.isNearLine(originX2, originY2, endX, endY, x, y, HANDLE_EXTENT))
			        return MOVE_HANDLE;
		        break;

	        case 2:
				if (showHandles) {
					// Corner handles exist only for shapes at least 16 pixels each way, as in
					// drawHandles. The right and bottom bands run from originX2 + width - 3 (or
					// originY2 + height - 3) to + 1.
					if (width >= 16 && height >= 16) {
						if (y >= originY2 - HANDLE_EXTENT/2 && y <= originY2 + HANDLE_EXTENT/2) {
							// upper side
							if (x >= originX2 - HANDLE_EXTENT/2 && x <= originX2 + HANDLE_EXTENT/2)
							    // upper left
							    return UPPER_LEFT_HANDLE;
							if (x >= originX2 + width - HANDLE_THREAD - 1 && x <= originX2 + width + 1)
							    // upper right
							    return UPPER_RIGHT_HANDLE;
						} else if (y >= originY2 + height - HANDLE_THREAD - 1 && y <= originY2 + height + 1) {
							// lower side
							if (x >= originX2 - HANDLE_EXTENT/2 && x <= originX2 + HANDLE_EXTENT/2)
							    // lower left
							    return LOWER_LEFT_HANDLE;
							if (x >= originX2 + width - HANDLE_THREAD - 1 && x <= originX2 + width + 1)
							    // return lower right
							    return LOWER_RIGHT_HANDLE;
						}
				    }
				    // no side handles when the aspect ratio is constrained:
					if (width >= 24 && height >= 12 && aspectRatio <= 0) {
						int r= originX2 + width/2 - HANDLE_EXTENT/2;
						if (x >= r && x <= r + 4) {
							// side centers
							if (y >= originY2 - HANDLE_EXTENT/2 && y <= originY2 + HANDLE_EXTENT/2)
							    // upper center
							    return UPPER_MIDDLE_HANDLE;
							if (y >= originY2 + height - HANDLE_THREAD - 1 && y <= originY2 + height + 1)
							    // lower center
							    return LOWER_MIDDLE_HANDLE;
						}
					}
				    // no side handles when the aspect ratio is constrained:
					if (width >= 12 && height >= 24 && aspectRatio <= 0) {
						int r= originY2 + height/2 - HANDLE_EXTENT/2;
						if (y >= r && y <= r + 4) {
							// side centers
							if (x >= originX2 - HANDLE_EXTENT/2 && x <= originX2 + HANDLE_EXTENT/2)
							    // left side
							    return LEFT_MIDDLE_HANDLE;
							if (x >= originX2 + width - HANDLE_THREAD - 1 && x <= originX2 + width + 1)
							    // right side
							    return RIGHT_MIDDLE_HANDLE;
						}
					}
				}
				
			    // check the frame edges:
				if (x >= originX2 - 1 && y >= originY2 - 1 && x <= originX2 + width && y <= originY2 + height) {
					if (x <= originX2 + 1 || y <= originY2 + 1 || x >= originX2 + width - 2 || y >= originY2 + height - 2)
					    // hot inner frame
						return MOVE_HANDLE;
				}
				break;
	    }
	
		return NO_HANDLE;
	}

	private void drawHandles(Graphics g, boolean disable) {
		if (disable) {
			g.setXORMode(xorColor2);
			g.setColor(Color.black);
		} else {
			g.setXORMode(Color.black);
			g.setColor(Color.white);
		}
		
	    switch (shape) {
	    
	        case 1:
			    // Squared extents pick the dominant direction without abs. The extra lines are
			    // offset across it, above and below a flatter line or left and right of a steeper
			    // one.
			    if ((endX - originX2) * (endX - originX2) > (endY - originY2) * (endY - originY2)) {
			        g.drawLine(originX2, originY2 - 1, endX, endY - 1);
			        g.drawLine(originX2, originY2 + 1, endX, endY + 1);
			    } else {
			        g.drawLine(originX2 - 1, originY2, endX - 1, endY);
			        g.drawLine(originX2 + 1, originY2, endX + 1, endY);
			    }
			    // The -2 offset with HANDLE_EXTENT 5 centres the square on the point, covering
			    // -2..+2, the range hitTest accepts through HANDLE_EXTENT/2.
			    g.fillRect(originX2 - 2, originY2 - 2, HANDLE_EXTENT, HANDLE_EXTENT);
			    g.fillRect(endX - 2, endY - 2, HANDLE_EXTENT, HANDLE_EXTENT);
			    break;
			    
	        case 2:
			    // draw a double frame:
			    g.drawRect(originX2 - 1, originY2 - 1, width + 2 - 1, height + 2 - 1);
			    if (width > 2 && height > 2)
				    g.drawRect(originX2 + 1, originY2 + 1, width - 2 - 1, height - 2 - 1);
				
			    if (showHandles) {
			        if (width >= 16 && height >= 16) {
				        // draw corner handles:
						g.drawLine(originX2, originY2 + 3, originX2, originY2);
						g.drawLine(originX2 + 1, originY2, originX2 + 3, originY2);
						g.drawLine(originX2 - 2, originY2 + 3, originX2 - 2, originY2 - 2);
						g.drawLine(originX2 - 1, originY2 - 2, originX2 + 3, originY2 - 2);
						
						g.drawLine(originX2 + width - HANDLE_THREAD - 2, originY2, originX2 + width - 1, originY2);
						g.drawLine(originX2 + width - 1, originY2 + 1, originX2 + width - 1, originY2 + 3);
						g.drawLine(originX2 + width - HANDLE_THREAD - 2, originY2 - 2, originX2 + width + 1, originY2 - 2);
						g.drawLine(originX2 + width + 1, originY2 - 1, originX2 + width + 1, originY2 + 3);
						
						g.drawLine(originX2 + width - 1, originY2 + height - HANDLE_THREAD - 2, originX2 + width - 1, originY2 + height - 1);
						g.drawLine(originX2 + width - 2, originY2 + height - 1, originX2 + width - HANDLE_THREAD - 2, originY2 + height - 1);
						g.drawLine(originX2 + width + 1, originY2 + height - HANDLE_THREAD - 2, originX2 + width + 1, originY2 + height + 1);
						g.drawLine(originX2 + width, originY2 + height + 1, originX2 + width - HANDLE_THREAD - 2, originY2 + height + 1);
						
						g.drawLine(originX2 + 3, originY2 + height - 1, originX2, originY2 + height - 1);
						g.drawLine(originX2, originY2 + height - 2, originX2, originY2 + height - HANDLE_THREAD - 2);
						g.drawLine(originX2 + 3, originY2 + height + 1, originX2 - 2, originY2 + height + 1);
						g.drawLine(originX2 - 2, originY2 + height, originX2 - 2, originY2 + height - HANDLE_THREAD - 2);
			        }
			        // no side handles when the aspect ratio is constrained:
				    if (width >= 24 && height >= 12 && aspectRatio <= 0) {
				        // draw top and bottom center handles:
						int r= originX2 + width/2 - HANDLE_EXTENT/2;
						
						g.drawLine(r, originY2, r + HANDLE_EXTENT - 1, originY2);
						g.drawLine(r, originY2 - 2, r + HANDLE_EXTENT - 1, originY2 - 2);
						g.drawLine(r, originY2 + 2, r + HANDLE_EXTENT - 1, originY2 + 2);
						
						g.drawLine(r, originY2 + height - 1, r + HANDLE_EXTENT - 1, originY2 + height - 1);
						g.drawLine(r, originY2 + height - 3, r + HANDLE_EXTENT - 1, originY2 + height - 3);
						g.drawLine(r, originY2 + height + 1, r + HANDLE_EXTENT - 1, originY2 + height + 1);
				    }
			        // no side handles when the aspect ratio is constrained:
				    if (width >= 12 && height >= 24 && aspectRatio <= 0) {
				        // draw left and right center handles:
						int r= originY2 + height/2 - HANDLE_EXTENT/2;
						
						g.drawLine(originX2, r, originX2, r + HANDLE_EXTENT - 1);
						g.drawLine(originX2 - 2, r, originX2 - 2, r + HANDLE_EXTENT - 1);
						g.drawLine(originX2 + 2, r, originX2 + 2, r + HANDLE_EXTENT - 1);
						
						g.drawLine(originX2 + width - 1, r, originX2 + width - 1, r + HANDLE_EXTENT - 1);
						g.drawLine(originX2 + width - 3, r, originX2 + width - 3, r + HANDLE_EXTENT - 1);
						g.drawLine(originX2 + width + 1, r, originX2 + width + 1, r + HANDLE_EXTENT - 1);
				    }
			    }
			    break;
			    
	    }
	}
	
	/**
	 * Draws an oval outline made of ten arcs.
	 * @param x upper left X coordinate [pixels]
	 * @param y upper left Y coordinate [pixels]
	 * @param w rectangle width [pixels]
	 * @param h rectangle height [pixels]
	 */
	private void drawOvalArcs(Graphics g, int x, int y, int w, int h) {
		double a= w/2.0;
		double b= h/2.0;
		double centerX= x + a;
		double centerY= y + b;
		int nArcs= 10;
		for (int i= 0; i < nArcs; i++) {
			// end points of this angle range on the oval:
			double r1= i * 2 * Math.PI / nArcs;
			double x1= a * Math.cos(r1);
			double y1= b * Math.sin(r1);
			int x1i= (int) (centerX + x1);
			int y1i= (int) (centerY + y1);
			double r2= (i + 1) * 2 * Math.PI / nArcs;
			double x2= a * Math.cos(r2);
			double y2= b * Math.sin(r2);
			int x2i= (int) (centerX + x2);
			int y2i= (int) (centerY + y2);
			
			//	draw an arc between the two end points:
			double r= Math.sqrt((x2i - x1i + 1) * (x2i - x1i + 1) + (y2i - y1i + 1) * (y2i - y1i + 1));
			
			double cx= (x1i + x2i) / 2.0;
			double cy= (y1i + y2i) / 2.0;
			
			int startAngle= FISTgeomUtils.angleFromCenter(cx, cy, x1i, y1i);
			int endAngle= FISTgeomUtils.angleFromCenter(cx, cy, x2i, y2i);
			
			boolean HORIZ= true;
			if (HORIZ) {
				int swap= startAngle;
				startAngle= endAngle;
				endAngle= swap;
			}
			
			if (endAngle < startAngle)
				endAngle+= 360;
				
			// Each piece is a circle arc of diameter r centred on the midpoint between two oval
			// points, and adding 360 keeps the sweep positive. Endpoints are truncated once and
			// shared by neighbouring pieces, so the ten arcs meet.
			g.drawArc((int) (cx - r/2), (int) (cy - r/2), (int) r, (int) r, startAngle, endAngle - startAngle);
		}
	}

	private void disposeGraphics(Graphics g)
	{
	    if (g != null)
	        g.dispose();
	}
	
	/**
	 * Returns the component graphics set up for XOR drawing, or null.
	 */
	private Graphics getXorGraphics(boolean startish)
	{
	    Graphics g= getGraphics();
	    if (g != null) {
			// A caller that erases must pass the same flag it drew with, since each pair gives
			// different XOR colours.
			if (startish) {
			    g.setXORMode(Color.green);
			    g.setColor(Color.blue);
			} else {
			    g.setXORMode(Color.cyan);
			    g.setColor(Color.magenta);
			}
	    }
	    return g;
	}
	
	protected void paintOverlay(Graphics g)
	{
	    // draw the partial polyline while creating a series of vertices:
        if (points != null && points.size() > 2) {
		    g.setXORMode(Color.green);
			g.setColor(Color.blue);
            for (int i= 2; i < points.size(); i+= 2) {
                int x= points.get(i - 2);
                int y= points.get(i - 1);
                if (i > 2) g.drawLine(x, y, x, y);
                g.drawLine(x, y, points.get(i), points.get(i + 1));
            }
        }
	    
	    // draw the active shape handles if any:
	    if (shape != 0)
			drawHandles(g, false);
	    
		// The repaint drew the handles without the XOR highlight toggle, so the flag is cleared to
		// keep updateHighlight in step with the screen.
		highlighted2= false;
	}
	
	/*
	 * FISTuiRasterAnnotate methods:
	 */
	public void activate() {
		// Tool-1 presses on no handle are offered to canAnnotate only while active is set.
		active= true;
	}
	
	public void clearShape() {
		active= false;
		// shape 0 hides the handles on the next paint; no repaint is needed when nothing was
		// shown.
		if (shape != 0) {
			shape= 0;
			if (!isNeedsRefresh())
				repaint();
		}
	}
	
	public void showRect(int x, int y, int w, int h, boolean filled, boolean showHandles) {
		// When nothing differs there is no repaint, and active keeps its value.
		if (shape != 2
				|| x != originX2 || y != originY2 
				|| w != width || h != height 
				|| filled != this.filled || showHandles != this.showHandles) {
			originX2= x;
			originY2= y;
			width= w;
			height= h;
			this.filled= filled;
			this.showHandles= showHandles;
			
			active= false;
			shape= 2;
	
			if (!isNeedsRefresh())
				repaint();
		}
	}
	
	public void showLine(int x1, int y1, int x2, int y2, boolean filled, boolean showHandles) {
		if (shape != 1
				|| x1 != originX2 || y1 != originY2 
				|| x2 != endX || y2 != endY 
				|| filled != this.filled || showHandles != this.showLineHandles) {
			originX2= x1;
			originY2= y1;
			endX= x2;
			endY= y2;
			this.filled= filled;
			this.showLineHandles= showHandles;
			
			active= false;
			shape= 1;
	
			if (!isNeedsRefresh())
				repaint();
		}
	}
	
	public void setAspectRatio(double calloutValue) {
		// Width per height. A value of 0 or less means unconstrained and also enables the side
		// handles.
		this.aspectRatio= calloutValue;
	}

	public void setAnnotationTool(int toolID) {
		if (toolID != tool) {
			tool= toolID;
			if (points != null) {
			    // cancel pending gesture
			    points= null;
				repaint();
			}
		}
		// The ratio is reset on every call, even for the same tool, so setAspectRatio must
		// come after setAnnotationTool.
		aspectRatio= 0;
	}
	
	public void setAnnotateController(FISTuiRasterAnnotateController controller) {
		listener= controller;
	}

	public AwtFISTuiRasterAnnotate()
	{
	    rightClickCreates= false;
	    listener= null;
		tool= 0;
		aspectRatio= 0;
		
		shape= 0;
		active= false;
		
		xorColor2= new Color(0xff00ff);
	    
        String value= LocalFISTenvironment.getProperty("ui.annotsel_constant_rightclick");
        // Only "true" or "yes", in any case, enables the option; a missing or other value leaves
        // it off.
        if (value != null && (value.equalsIgnoreCase("true") || value.equalsIgnoreCase("yes")))
            rightClickSelects= true;

        value= LocalFISTenvironment.getProperty("ui.annotnew_constant_rightclick");
        if (value != null && (value.equalsIgnoreCase("true") || value.equalsIgnoreCase("yes")))
            rightClickCreates= true;
	}
}
