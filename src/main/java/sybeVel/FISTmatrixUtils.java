package sybeVel;

/**
 * Matrices are 9-element double arrays. A point maps as x' = m[0]*x + m[3]*y + m[6], y' = m[1]*x +
 * m[4]*y + m[7]; elements 2, 5 and 8 never enter point mapping. Most methods treat a null matrix
 * as the identity.
 */
public class FISTmatrixUtils
{
	/**
	  * Gets the "y" scale factor of this transform.
	  *
	  * @return	Y scale factor.
	  */
	public static double scaleY(double[] matrix)
	{
		// Measures the mapped unit y vector from the mapped origin, so translation cancels.
		// scaleMatrix(2, 3) gives 3; a pure rotation gives 1.
		if (matrix == null)	return (1);
		double[] pt = new double[2];

		pt[0] = 0;
		pt[1] = 0;
		transformPoint(matrix, pt);
		double x1 = pt[0], y1 = pt[1];

		pt[0] = 0;
		pt[1] = 1;
		transformPoint(matrix, pt);
		double x2 = pt[0], y2 = pt[1];

		return Math.sqrt((x2-x1)*(x2-x1) + (y2-y1)*(y2-y1));
	}

	/**
	  * Gets the "x" scale factor of this transform.
	  *
	  * @return	X scale factor.
	  */
	public static double scaleX(double[] matrix)
	{
		// As scaleY, for the unit x vector; scaleMatrix(2, 3) gives 2.
		if (matrix == null)	return (1);
		double[] pt = new double[2];

		pt[0] = 0;
		pt[1] = 0;
		transformPoint(matrix, pt);
		double x1 = pt[0], y1 = pt[1];

		pt[0] = 1;
		pt[1] = 0;
		transformPoint(matrix, pt);
		double x2 = pt[0], y2 = pt[1];

		return Math.sqrt((x2-x1)*(x2-x1) + (y2-y1)*(y2-y1));
	}

	/**
	  * This returns the smaller of {@link #scaleX} and {@link #scaleY}; if
	  * these are equal, it is used for the uniform scale factor.  If they
	  * are not equal, then the transform is going to result in a skewed image.
	  *
	  * @return	The smaller of {@link #scaleX} and {@link #scaleY}.
	  */
	public static double uniformScale(double[] matrix)
	{
		// Shares the mapped origin between both axes; scaleMatrix(2, 3) gives 2.
		if (matrix == null)	return (1);
		double[] pt = new double[2];

		pt[0] = 0;
		pt[1] = 0;
		transformPoint(matrix, pt);
		double x1 = pt[0], y1 = pt[1];

		pt[0] = 1;
		pt[1] = 0;
		transformPoint(matrix, pt);
		double x2 = pt[0], y2 = pt[1];

		double scaleX = Math.sqrt((x2-x1)*(x2-x1) + (y2-y1)*(y2-y1));

		pt[0] = 0;
		pt[1] = 1;
		transformPoint(matrix, pt);
		x2 = pt[0];
		y2 = pt[1];

		double scaleY = Math.sqrt((x2-x1)*(x2-x1) + (y2-y1)*(y2-y1));

		return (scaleX < scaleY) ? scaleX : scaleY;
	}

	/**
	  * Determines if this transform involves a vertical or horizontal flip
	  * (exclusive; an image that is both horizontally AND vertically flipped
	  * will return <code>false</code>).
	  *
	  * @return True if this transform flips the image.
	  */
	public static boolean isFlipped(double[] matrix)
	{
		if (matrix == null)	return (false);
		// Compares the direction of the mapped x axis with the mapped y axis turned back by 90
		// degrees. These agree for a rotation and differ by about 180 for a single flip; the
		// 135..225 window tolerates skew. With flipMatrix(true, true), negating m[3] gives -0.0,
		// so atan2 yields -180, which normalizes to 180 and matches angleX.
		double angleX = normalizeDegrees(Math.atan2(matrix[1], matrix[0]));
		double angleY = normalizeDegrees(Math.atan2(-matrix[3], matrix[4]));

		double diff = angleX - angleY;
		if (diff < 0)
			diff = -diff;
		return (diff > 135 && diff < 225);
	}

	/**
	  * Gets this transformation's rotation angle, in degrees.
	  *
	  * @return Rotation angle, in degrees.  The angle will be between 0
	  *		and 359 but might not exactly match the original rotation
	  *		angle due to rounding errors inherent to floating-point
	  *		math.
	  */
	public static double rotationDegrees(double[] matrix)
	{
		if (matrix == null)	return (0.0);
		// Direction of the mapped x axis. Scaling does not change it, and flipMatrix(true, false)
		// gives 180.
		return (normalizeDegrees(Math.atan2(matrix[1], matrix[0])));
	}

	/**
	 * Takes radians from atan2, in -PI..PI, so one +360 suffices. Rounding to four decimals can
	 * yield 360.0, e.g. from 359.99996, which the wrap below turns into 0.
	 */
	private static double normalizeDegrees(double angle)
	{
		//  Convert to 0..360 in 0.0001 degree increments
		//  (for easy equality comparisons, specifically for the
		//  isFlipped method)

		angle = angle * 180 / Math.PI;
		if (angle < 0)
			angle += 360;
		angle = (int) (angle*10000 + 0.5) / 10000.0;
		if (angle >= 360)
			angle -= 360;
		return (angle);
	}

	/**
	  * Maps a length from "user" coordinates to "device" coordinates.
	  *
	  * @return	The distance in device units along the "y" axis of the
	  *		specified user unit distance.
	  */
	public static double distanceY(double[] matrix, double distance)
	{
		// mapX and mapY invert transformPoint, so with scaleMatrix(2, 2) a distance of 10 gives 5.
		double x1 = mapX(matrix, 0, 0), y1 = mapY(matrix, 0, 0);
		double x2 = mapX(matrix, 0, distance), y2 = mapY(matrix, 0, distance);
		return Math.sqrt((x2-x1)*(x2-x1) + (y2-y1)*(y2-y1));
	}

	/**
	  * Maps a length from "user" coordinates to "device" coordinates.
	  *
	  * @return	The distance in device units along the "x" axis of the
	  *		specified user unit distance.
	  */
	public static double distanceX(double[] matrix, double distance)
	{
		double x1 = mapX(matrix, 0, 0), y1 = mapY(matrix, 0, 0);
		double x2 = mapX(matrix, distance, 0), y2 = mapY(matrix, distance, 0);
		return Math.sqrt((x2-x1)*(x2-x1) + (y2-y1)*(y2-y1));
	}

	/**
	  * Maps a length from "user" coordinates to "device" coordinates.
	  *
	  * @return	The distance in device units of the user unit distance at
	  *		the specified angle (in degrees).
	  */
	public static double distanceAtAngle(double[] matrix, double distance, double angleDegrees)
	{
		//  Convert angle to range 0..359, for easy comparison
		if (angleDegrees >= 360)
			angleDegrees %= 360;
		else
			while (angleDegrees < 0)
				angleDegrees += 360;

		double x1 = mapX(matrix, 0, 0), y1 = mapY(matrix, 0, 0);
		double x2;
		double y2;

		// Exact quarter turns use axis vectors, because cos(PI/2) is about 6e-17, not 0, and would
		// add a tiny cross term.
		if (angleDegrees == 0)
		{
			x2 = mapX(matrix, distance, 0);
			y2 = mapY(matrix, distance, 0);
		}
		else if (angleDegrees == 90)
		{
			x2 = mapX(matrix, 0, distance);
			y2 = mapY(matrix, 0, distance);
		}
		else if (angleDegrees == 180)
		{
			x2 = mapX(matrix, -distance, 0);
			y2 = mapY(matrix, -distance, 0);
		}
		else if (angleDegrees == 270)
		{
			x2 = mapX(matrix, 0, -distance);
			y2 = mapY(matrix, 0, -distance);
		}
		else
		{
			// The angle is taken in the unmapped plane: 0 points along +x, 90 along +y.
			double theta = angleDegrees * Math.PI / 180;
			double cos = Math.cos(theta);
			double sin = Math.sin(theta);

			double pix = distance * cos;
			double piy = distance * sin;

			x2 = mapX(matrix, pix, piy);
			y2 = mapY(matrix, pix, piy);
		}
		return Math.sqrt((x2-x1)*(x2-x1) + (y2-y1)*(y2-y1));
	}

	/**
	 * Inverts the linear part only, ignoring m[6] and m[7]. The result equals mapY with zero
	 * translation, which is why a null matrix yields deviceY.
	 */
	public static double solveY(double[] matrix, double deviceX, double deviceY)
	{
		if (matrix == null)
			return (deviceY);

		// With m[1] zero, the second row reduces to m[4]*y = deviceY.
		if (matrix[1] == 0 && matrix[4] != 0)
			return (deviceY / matrix[4]);
		double D = matrix[1]*matrix[3] - matrix[0]*matrix[4];
		if (D == 0)
			return (0);		//  can't solve; return default
		return ((matrix[1]*deviceX - matrix[0]*deviceY)/D);
	}

	/**
	 * Counterpart of solveY: equals mapX with zero translation.
	 */
	public static double solveX(double[] matrix, double deviceX, double deviceY)
	{
		if (matrix == null)
			return (deviceX);

		if (matrix[3] == 0 && matrix[0] != 0)
			return (deviceX / matrix[0]);
		double D = matrix[4]*matrix[0] - matrix[3]*matrix[1];
		if (D == 0)
			return (0);		//  can't solve; return default
		return ((matrix[4]*deviceX - matrix[3]*deviceY)/D);
	}

	/**
	 * Returns the y of the point that transformPoint sends to (userX, userY), solved by Cramer's
	 * rule after subtracting the translation. A singular matrix gives 0.
	 */
	public static double mapY(double[] matrix, double userX, double userY)
	{
		if (matrix == null)
			return (userY);

		double x = userY - matrix[7];
		// With m[1] zero, y decouples: userY - m[7] = m[4]*y.
		if (matrix[1] == 0 && matrix[4] != 0)
			return (x / matrix[4]);
		double ux = userX - matrix[6];

		double D = matrix[1]*matrix[3] - matrix[0]*matrix[4];
		if (D == 0)
			return (0);		//  can't solve; return default
		return ((matrix[1]*ux - matrix[0]*x)/D);
	}

	/**
	 * Returns the x of the point that transformPoint sends to (userX, userY). A singular matrix
	 * gives 0.
	 */
	public static double mapX(double[] matrix, double userX, double userY)
	{
		if (matrix == null)
			return (userX);

		double dx = userX - matrix[6];
		// With m[3] zero, x decouples: userX - m[6] = m[0]*x.
		if (matrix[3] == 0 && matrix[0] != 0)
			return (dx / matrix[0]);
		double dy = userY - matrix[7];

		double D = matrix[4]*matrix[0] - matrix[3]*matrix[1];
		if (D == 0)
			return (0);		//  can't solve; return default
		return ((matrix[4]*dx - matrix[3]*dy)/D);
	}

	/**
	  * Builds a transformation matrix that rotates by the specified angle
	  * about the point (x, y).
	  */
	public static double[] buildRotatedTranslation(double angleDegrees, double x, double y)
	{
		// multiply applies its second operand first, so points move by (-x, -y), rotate about the
		// origin and move back. Example: 90 degrees about (x, y) sends (x + 1, y) to (x, y + 1),
		// up to rounding.
		return (multiply(multiply(translationMatrix(x, y), rotationMatrix(angleDegrees)), translationMatrix(-x, -y)));
	}

	/**
	  * Builds a 3x3 transformation matrix that effects a rotation about the
	  * origin of the specified number of degrees.
	  *
	  * @param angleDegrees	Angle of rotation, in degrees.
	  *
	  * @return	A 9-element matrix of doubles, representing the rotation
	  *		transform.<BR>
	  *		<PRE>
	  *		m00	m01	m02
	  *		m10	m11	m12
	  *		m20	m21	m22
	  *		</PRE>
	  */
	public static double[] rotationMatrix(double angleDegrees)
	{
		// Positive angles turn +x toward +y, so 90 degrees maps (1, 0) to about (0, 1). Unset
		// elements stay 0 from array creation.
		double theta = angleDegrees * Math.PI / 180;

		double cos = Math.cos(theta);
		double sin = Math.sin(theta);

		double[] matrix = new double[9];
		matrix[0] = cos;
		matrix[3] = -sin;
		matrix[1] = sin;
		matrix[4] = cos;
		matrix[8] = 1;
		return (matrix);
	}

	/**
	  * Builds a 3x3 transformation matrix that, when applied to a source
	  * image, mirrors the image on the specified axis (or both).
	  *
	  * @param receivesFlipX	If <code>true</code>, the source's x data
	  *				is multiplied by <code>-1</code>.
	  * @param receivesFlipY	If <code>true</code>, the source's y data
	  *				is multiplied by <code>-1</code>.
	  *
	  * @return	A 9-element matrix of doubles, representing the flip
	  *		transform.<BR>
	  *		<PRE>
	  *		m00	m01	m02
	  *		m10	m11	m12
	  *		m20	m21	m22
	  *		</PRE>
	  */
	public static double[] flipMatrix(boolean receivesFlipX, boolean receivesFlipY)
	{
		double[] matrix = new double[9];

		matrix[0] = receivesFlipX ? -1 : 1;
		matrix[1] = 0;
		matrix[2] = 0;

		matrix[3] = 0;
		matrix[4] = receivesFlipY ? -1 : 1;
		matrix[5] = 0;

		matrix[6] = 0;
		matrix[7] = 0;
		matrix[8] = 1;
		return (matrix);
	}

	/**
	  * Builds a 3x3 transformation matrix that effects a scaling transform.
	  *
	  * @param sx	The scale factor (as a multiplier) to be used for a horizontal scale.
	  * @param sy	The scale factor (as a multiplier) to be used for a vertical scale.
	  *
	  * @return	A 9-element matrix of doubles, representing the scale factor
	  *		transform.<BR>
	  *		<PRE>
	  *		m00	m01	m02
	  *		m10	m11	m12
	  *		m20	m21	m22
	  *		</PRE>
	  */
	public static double[] scaleMatrix(double sx, double sy)
	{
		double[] matrix = new double[9];

		matrix[0] = sx;
		matrix[1] = 0;
		matrix[2] = 0;

		matrix[3] = 0;
		matrix[4] = sy;
		matrix[5] = 0;

		matrix[6] = 0;
		matrix[7] = 0;
		matrix[8] = 1;
		return (matrix);
	}

	/**
	  * Builds a 3x3 transformation matrix that effects a translation transform.
	  *
	  * @param tx	Amount to translate "x" axis.
	  * @param ty	Amount to translate "y" axis.
	  *
	  * @return	A 9-element matrix of doubles, representing the translation
	  *		transform.<BR>
	  *		<PRE>
	  *		m00	m01	m02
	  *		m10	m11	m12
	  *		m20	m21	m22
	  *		</PRE>
	  */
	public static double[] translationMatrix(double tx, double ty)
	{
		double[] matrix = new double[9];

		matrix[0] = 1;
		matrix[1] = 0;
		matrix[2] = 0;

		matrix[3] = 0;
		matrix[4] = 1;
		matrix[5] = 0;

		matrix[6] = tx;
		matrix[7] = ty;
		matrix[8] = 1;
		return (matrix);
	}

	/**
	  * Builds a 3x3 transformation identity matrix.
	  *
	  * @return	A 9-element matrix of doubles, representing the identity
	  *		transform.<BR>
	  *		<PRE>
	  *		m00	m01	m02
	  *		m10	m11	m12
	  *		m20	m21	m22
	  *		</PRE>
	  */
	public static double[] identity()
	{
		double[] matrix = new double[9];

		matrix[0] = 1;
		matrix[1] = 0;
		matrix[2] = 0;

		matrix[3] = 0;
		matrix[4] = 1;
		matrix[5] = 0;

		matrix[6] = 0;
		matrix[7] = 0;
		matrix[8] = 1;
		return (matrix);
	}

	/**
	  * Performs a transform against the specified vector, in place.
	  *
	  * @param srcVector	Vector to be transformed.
	  */
	public static void transformVector(double[] matrix, double[] srcVector)
	{
		if (matrix == null || srcVector == null)
			return;

		double x = srcVector[0];
		double y = srcVector[1];

		// Translation m[6] and m[7] is left out, so directions and lengths map without offset.
		srcVector[0] =  matrix[0]*x + matrix[3]*y;
		srcVector[1] =  matrix[1]*x + matrix[4]*y;
		//  no z component is calculated
	}

	/**
	  * Maps a point from "user coordinates" to "device coordinates", in
	  * place, using the specified matrix.
	  *
	  * @param srcPoint	Coordinates to be transformed.
	  */
	public static void transformPoint(double[] matrix, double[] srcPoint)
	{
		if (matrix == null || srcPoint == null)
			return;

		double x = srcPoint[0];
		double y = srcPoint[1];

		// Both inputs are read before either is written, so in-place update is correct. Only
		// elements 0 and 1 are touched.
		srcPoint[0] =  matrix[0]*x + matrix[3]*y + matrix[6];
		srcPoint[1] =  matrix[1]*x + matrix[4]*y + matrix[7];
		//  no z component is calculated
	}

	/**
	  * Multiplies two matrices.
	  *
	  * @param matrixA	A matrix.
	  * @param matrixB	A matrix.
	  *
	  * @return	A new matrix.
	  */
	public static double[] multiply(double[] matrixA, double[] matrixB)
	{
		// The result is null only when both operands are null. A single null operand acts as the
		// identity, and the other is copied.
		if (matrixA == null && matrixB == null)
			return (null);
		double[] matrixC = new double[9];
		multiplyInto(matrixA, matrixB, matrixC);
		return (matrixC);
	}

	/**
	  * Multiplies two matrices; places the results in <code>outputMatrix</code>.
	  *
	  * @param matrixA	A matrix.
	  * @param matrixB	A matrix.
	  * @param outputMatrix	Recipient for results.
	  */
	public static void multiplyInto(double[] matrixA, double[] matrixB, double[] outputMatrix)
	{
		// outputMatrix must be an array separate from both inputs, because later elements read
		// input elements that would already be overwritten. With both inputs null,
		// System.arraycopy throws NullPointerException.
		if (matrixB == null)
		{
			System.arraycopy(matrixA, 0, outputMatrix, 0, 9);
			return;
		}
		if (matrixA == null)
		{
			System.arraycopy(matrixB, 0, outputMatrix, 0, 9);
			return;
		}

		// Computes A times B with elements stored column by column, so on a point B acts first and
		// A second.
		outputMatrix[0] =  matrixB[0]*matrixA[0] + matrixB[1]*matrixA[3] + matrixB[2]*matrixA[6];
		outputMatrix[1] =  matrixB[0]*matrixA[1] + matrixB[1]*matrixA[4] + matrixB[2]*matrixA[7];
		outputMatrix[2] =  matrixB[0]*matrixA[2] + matrixB[1]*matrixA[5] + matrixB[2]*matrixA[8];

		outputMatrix[3] =  matrixB[3]*matrixA[0] + matrixB[4]*matrixA[3] + matrixB[5]*matrixA[6];
		outputMatrix[4] =  matrixB[3]*matrixA[1] + matrixB[4]*matrixA[4] + matrixB[5]*matrixA[7];
		outputMatrix[5] =  matrixB[3]*matrixA[2] + matrixB[4]*matrixA[5] + matrixB[5]*matrixA[8];

		outputMatrix[6] =  matrixB[6]*matrixA[0] + matrixB[7]*matrixA[3] + matrixB[8]*matrixA[6];
		outputMatrix[7] =  matrixB[6]*matrixA[1] + matrixB[7]*matrixA[4] + matrixB[8]*matrixA[7];
		outputMatrix[8] =  matrixB[6]*matrixA[2] + matrixB[7]*matrixA[5] + matrixB[8]*matrixA[8];
	}

	/**
	  * Creates a copy of a 3x3 transformation matrix.
	  */
	public static double[] copy(double[] matrix)
	{
		if (matrix == null)
			return (null);
		double[] newMatrix = new double[9];
		// Copies exactly nine elements: a shorter input throws, and a longer one is truncated.
		System.arraycopy(matrix, 0, newMatrix, 0, 9);
		return (newMatrix);
	}

}
