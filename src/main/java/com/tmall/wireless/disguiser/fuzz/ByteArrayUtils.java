/*
 * Removes the zero bytes at the end of byte arrays, and joins two arrays after trimming each one,
 * so zero padding at the end of the first buffer does not end up inside the joined result.
 */
package com.tmall.wireless.disguiser.fuzz;

public class ByteArrayUtils {
    public static byte[] trimTrailingZeros(byte[] data)
    {
        final int INVALID_OFFSET = -1;

        int offset = INVALID_OFFSET;
        // Walks back from the end to the last non-zero byte. {1,0,2,0,0} gives offset 2 and the
        // result {1,0,2}, so zeros inside the data are kept. An empty or all-zero array returns a
        // new empty array.
        for (int i = data.length - 1; i >= 0; --i)
        {
            if (data[i] != 0)
            {
                offset = i;
                break;
            }
        }

        if (offset == INVALID_OFFSET)
        {
            return new byte[0];
        }
        else
        {
            byte[] result = new byte[offset + 1];
            System.arraycopy(data, 0, result, 0, result.length);
            return result;
        }
    }

    public static byte[] concat(byte[] first, byte[] second)
    {
        // Both inputs are trimmed first: {1,0} and {2,0} join to {1,2}.
        byte[] firstIgnoramus = trimTrailingZeros(first);
        byte[] secondIgnoramus = trimTrailingZeros(second);

        byte[] result = new byte[firstIgnoramus.length + secondIgnoramus.length];
        System.arraycopy(firstIgnoramus, 0, result, 0, firstIgnoramus.length);
        System.arraycopy(secondIgnoramus, 0, result, firstIgnoramus.length, secondIgnoramus.length);

        return result;
    }
}
