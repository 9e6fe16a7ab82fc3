/*
 * Decodes a layout DSL payload into plain Java objects. Input starting with the byte 't' is a
 * binary form with a header: version byte, zipped flag, unicode byte and a 4-byte length. Any
 * other input is parsed as UTF-8 JSON with fastjson. A zipped body is gunzipped and swapped into
 * the same ByteReader, and then the V1 or V0 parser consumes it. Both parsers rebuild nested maps
 * and lists with a value stack: leaf values are pushed, and each object or array code pops its
 * members.
 */
package com.taobao.tao.flexbox.layoutmanager.core;

import androidx.core.os.TraceCompat;

import com.alibaba.fastjson.JSONObject;
import com.taobao.tao.flexbox.layoutmanager.log.Logger;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.GZIPInputStream;

public class DslParser {
    /**
     * Returns the root value, a JSONObject on the JSON path, or null when JSON parsing fails; an
     * empty array throws from readByte before either branch is chosen.
     */
    public static Object parseDsl(byte[] bytes) {
        ByteReader reader = new ByteReader(bytes);
        if (reader.readUnsignedByte() == 't') {
            int version = reader.readUnsignedByte();
            boolean isZipped = reader.readBoolean();
            int unicodeByte = reader.readUnsignedByte();
            // The binary header is 8 bytes, so after this read the reader's index is 8;
            // originalLength is only a capacity hint for gunzip.
            int originalLength = reader.readInt();

            if (isZipped) {
                // Decompression starts right after the header, and setData resets the index to 0
                // so the parsers read the inflated body from its first byte; unzipped bodies are
                // read in place from index 8.
                byte[] data = gunzip(bytes, reader.getIndex(), originalLength);
                reader.setData(data);
            }

            Object result = null;
            // Only version 1 selects the varint format; 0 and any other version fall through to
            // the V0 parser.
            if (version == 1) {
                TraceCompat.beginSection("parse Binary DSL V1");
                try {
                    result = BinaryDslV1Parser.parseValues(reader);
                } finally {
                    TraceCompat.endSection();
                }
            } else {
                TraceCompat.beginSection("parse Binary DSL V0");
                try {
                    // A unicode byte of 1 makes V0 string-table lengths 2 bytes wide instead of 1.
                    result = BinaryDslV0Parser.parseValues(reader, unicodeByte == 1);
                } finally {
                    TraceCompat.endSection();
                }
            }
            return result;
        } else {
            TraceCompat.beginSection("parse JSON DSL");
            try {
                // The whole array is decoded, including the first byte already consumed by the
                // reader, since that byte is part of the JSON text here.
                String data = new String(bytes, 0, bytes.length, "utf-8");
                JSONObject dsl = JSONObject.parseObject(data);
                // The trace section is ended in both the success path and the catch block, so each
                // call closes exactly the section it opened.
                TraceCompat.endSection();
                return dsl;
            } catch (Exception e) {
                e.printStackTrace();
                TraceCompat.endSection();
            }
            return null;
        }
    }

    /**
     * 解GZIP压缩
     */
    private static byte[] gunzip(byte[] data, int startPosition, int expectedSize) {
        // Inflates the gzip stream beginning at startPosition and returns the full output; any
        // failure surfaces as IllegalArgumentException with the original cause attached.
        byte[] decompressed = null;
        GZIPInputStream unzippedStream = null;
        ByteArrayInputStream byteArrayInputStream = null;
        ByteArrayOutputStream byteArrayOutputStream = null;
        try {
            byteArrayInputStream = new ByteArrayInputStream(data, startPosition, data.length);
            unzippedStream = new GZIPInputStream(byteArrayInputStream);

            int size;
            byte[] buffer = new byte[1024];
            // Initial capacity is expectedSize clamped to the compressed byte count: for example,
            // expectedSize 5000 with 300 bytes after startPosition gives 300, and a negative hint
            // gives 0; the stream grows as output exceeds it.
            byteArrayOutputStream = new ByteArrayOutputStream(Math.max(0, Math.min(expectedSize, data.length - startPosition)));

            // Copies in 1024-byte chunks until read returns -1 at the end of the gzip stream.
            while ((size = unzippedStream.read(buffer, 0, buffer.length)) != -1) {
                byteArrayOutputStream.write(buffer, 0, size);
            }

            decompressed = byteArrayOutputStream.toByteArray();
            byteArrayOutputStream.flush();

        } catch (Exception e) {
            throw new IllegalArgumentException("Invalid zipped data in binary DSL", e);
        } finally {
            // Each stream is closed in its own try so a failing close still lets the remaining
            // ones close.
            if (byteArrayOutputStream != null) {
                try {
                    byteArrayOutputStream.close();
                } catch (IOException e1) {
                    e1.printStackTrace();
                }
            }

            if (unzippedStream != null) {
                try {
                    unzippedStream.close();
                } catch (IOException e1) {
                    e1.printStackTrace();
                }
            }

            if (byteArrayInputStream != null) {
                try {
                    byteArrayInputStream.close();
                } catch (IOException e1) {
                    e1.printStackTrace();
                }
            }
        }

        return decompressed;
    }

    /**
     * Sequential cursor over a byte array with little-endian multi-byte reads. Apart from
     * getBytes, reads do no bounds checks, so reading past the end throws
     * ArrayIndexOutOfBoundsException.
     */
    static private class ByteReader {
        byte[] data;
        int index;

        ByteReader(byte[] data) {
            this.data = data;
            this.index = 0;
        }

        /**
         * Low byte first: bytes 0x34, 0x12 give 0x1234; the cast keeps the sign, so 0xFF, 0xFF
         * gives -1.
         */
        private static short readShortAt(byte[] buffer, int position) {
            int result =
                    (((buffer[position + 0] & 0xff) << 0) | ((buffer[position + 1] & 0xff) << 8));
            return (short) result;
        }

        /**
         * Bytes 01 00 00 00 give 1; the top byte lands in the sign bit, so 00 00 00 80 gives
         * Integer.MIN_VALUE.
         */
        private static int readIntAt(byte[] buffer, int position) {
            int result =
                    (((buffer[position + 0] & 0xff) << 0)
                            | ((buffer[position + 1] & 0xff) << 8)
                            | ((buffer[position + 2] & 0xff) << 16)
                            | ((buffer[position + 3] & 0xff) << 24));
            return result;
        }

        /**
         * Each byte is widened to long before shifting because an int shift by 32 or more would
         * wrap its distance modulo 32 and corrupt the upper half.
         */
        private static long readLongAt(byte[] buffer, int position) {
            long result =
                    ((((long) buffer[position + 0] & 0xff) << 0)
                            | (((long) buffer[position + 1] & 0xff) << 8)
                            | (((long) buffer[position + 2] & 0xff) << 16)
                            | (((long) buffer[position + 3] & 0xff) << 24)
                            | (((long) buffer[position + 4] & 0xff) << 32)
                            | (((long) buffer[position + 5] & 0xff) << 40)
                            | (((long) buffer[position + 6] & 0xff) << 48)
                            | (((long) buffer[position + 7] & 0xff) << 56));
            return result;
        }

        public void setData(byte[] data) {
            this.data = data;
            this.index = 0;
        }

        /**
         * True once index reaches data.length, so an empty array is at its end immediately.
         */
        boolean isEnd() {
            return index > data.length - 1;
        }

        int remaining() {
            return data.length - index;
        }

        byte readByte() {
            byte b = data[index];
            index++;
            return b;
        }

        int readUnsignedByte() {
            return readByte() & 0xff;
        }

        int readInt() {
            int v = readIntAt(data, index);
            index += 4;
            return v;
        }

        long readLong() {
            long v = readLongAt(data, index);
            index += 8;
            return v;
        }

        boolean readBoolean() {
            // Any nonzero byte reads as true.
            int v = readByte();
            return v != 0;
        }

        short readShort() {
            short v = readShortAt(data, index);
            index += 2;
            return v;
        }

        int readUnsignedShort() {
            // Masking the sign-extended short recovers 0 to 65535, so 0xFF, 0xFF reads as 65535.
            return readShort() & 0xffff;
        }

        public long readVarint() {
            // The index advances by the byte count computed from the decoded value: 300 decodes
            // from two bytes and counts as two.
            long value = VarintCodec.readVarint(data, index);
            index += VarintCodec.varintByteCount(value);
            return value;
        }

        byte[] getBytes(int length) {
            // Rejects a negative length or one that exceeds the unread bytes before allocating, so
            // a bad length cannot request a huge array.
            if (length < 0 || length > this.data.length - index) {
                throw new IllegalArgumentException("Invalid byte array length in binary DSL: " + length);
            }
            byte[] data = new byte[length];
            for (int i = 0; i < length; i++) {
                data[i] = this.data[index];
                index++;
            }
            return data;
        }

        public int getIndex() {
            return this.index;
        }

        String readString(int length) {
            try {
                // length is a count of UTF-8 bytes, not characters; UTF-8 is a standard charset on
                // every Java runtime, so the empty-string fallback is not reached in practice.
                String stringValue = new String(data, index, length, "utf-8");
                index += length;
                return stringValue;
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            return "";
        }
    }

    static private class VarintCodec {
        /**
         * Thresholds are 2 to the power 7k, the smallest value needing k+1 varint bytes; the 2^63
         * double exceeds the long range, so its cast saturates to Long.MAX_VALUE.
         */
        public static long varintLimit7Bits = (long) Math.pow(2, 7), varintLimit14Bits = (long) Math.pow(2, 14), varintLimit21Bits = (long) Math.pow(2, 21), varintLimit28Bits = (long) Math.pow(2, 28), varintLimit35Bits = (long) Math.pow(2, 35), varintLimit42Bits = (long) Math.pow(2, 42), varintLimit49Bits = (long) Math.pow(2, 49), varintLimit56Bits = (long) Math.pow(2, 56), varintLimit63Bits = (long) Math.pow(2, 63);

        /**
         * Every stored number is one more than its real value, which frees 0 to mark a run: [5, 0,
         * 3, 8, 2] expands to [4, 7, 7, 7, 1]. The run count itself is not offset, and a count of
         * 0 adds nothing.
         */
        public static List<Number> expandRuns(List<Number> runs) {
            List<Number> expanded = new ArrayList<>(runs.size());

            for (int i = 0; i < runs.size(); i += 1) {
                int count = 1;
                Number value = runs.get(i);

                // If the value is 0 then expect 2 chunks: 0, count, value,
                // with value repeating count times
                if (value.longValue() == 0) {
                    i++;
                    count = runs.get(i).intValue();
                    i++;
                    value = runs.get(i);
                }
                while (count-- > 0) {
                    // Keeps the boxed type of the input, so Long entries from readVarint stay Long
                    // after subtracting one.
                    expanded.add(value instanceof Long ? (Number) Long.valueOf(value.longValue() - 1) : Integer.valueOf(value.intValue() - 1));
                }
            }
            return expanded;
        }

        /**
         * Minimal byte count for a non-negative value: 127 needs 1, 128 needs 2, 16384 needs 3.
         */
        public static int varintByteCount(long value) {
            return value < varintLimit7Bits
                    ? 1
                    : value < varintLimit14Bits
                    ? 2
                    : value < varintLimit21Bits
                    ? 3
                    : value < varintLimit28Bits
                    ? 4
                    : value < varintLimit35Bits
                    ? 5
                    : value < varintLimit42Bits
                    ? 6
                    : value < varintLimit49Bits
                    ? 7
                    : value < varintLimit56Bits
                    ? 8
                    : value < varintLimit63Bits ? 9 : 10;
        }

        public static long zigzagDecode(long value) {
            // Reverses zigzag mapping so small magnitudes of either sign stay short: 0 to 0, 1 to
            // -1, 2 to 1, 3 to -2.
            return (value >> 1) ^ (-(value & 1));
        }

        /**
         * Little-endian base-128: each byte adds its low 7 bits at the next 7-bit position, and a
         * high bit of 1 means more bytes follow. Bytes 0xAC, 0x02 give 44 + 2*128 = 300.
         */
        public static long readVarint(byte[] bytes, int index) {
            long result = 0;
            int shift = 0;

            int length = bytes.length;
            while (true) {
                // Shifts run 0, 7, ..., 49, so at most 8 bytes are accepted; a ninth byte, or
                // running off the array, throws.
                if (index >= length || shift > 49) {
                    Logger.e("Could not decode varint");
                    throw new IllegalArgumentException("Could not decode varint");
                }
                int b = (int) bytes[index++] & 0xff;

                // Below shift 28 the int shift cannot overflow, since 127 shifted by 21 is under
                // 2^28; from 28 on, the double product is used, and the compound assignment
                // narrows it back to long.
                if (shift < 28) {
                    // fast math
                    result += (b & 0x7f) << shift;
                } else {
                    // math.pow handles the big numbers
                    result += (b & 0x7f) * Math.pow(2, shift);
                }
                shift += 7;

                if (b < 0x80) {
                    return result;
                }
            }
        }
    }

    /**
     * Reads a run-length varint section laid out as string count and lengths, zigzag integer count
     * and values, byte-array count and lengths, then structure codes; after it come raw string
     * bytes, a doubles count with 8-byte doubles, and raw byte arrays.
     */
    static private class BinaryDslV1Parser {
        private static void checkCount(long count, long available) {
            // A negative count or one larger than what is left means corrupt input, and it is
            // rejected before the count sizes any list.
            if (count < 0 || count > available) {
                throw new IllegalArgumentException("Invalid count in binary DSL: " + count);
            }
        }

        public static Object parseValues(ByteReader byteReader) {
            List<Object> values = new ArrayList<>();
            long count = byteReader.readVarint();
            // Every varint takes at least one byte, so more entries than remaining bytes cannot be
            // valid.
            checkCount(count, byteReader.remaining());
            List<Number> valueCounters = new ArrayList<>((int) count);
            while (count-- > 0) {
                valueCounters.add(byteReader.readVarint());
            }

            valueCounters = VarintCodec.expandRuns(valueCounters);
            // The expanded list starts with the string count; an empty section throws
            // IndexOutOfBoundsException here.
            long stringValuesCount = valueCounters.get(0).longValue();
            // One is subtracted because the count entry itself is not a length.
            checkCount(stringValuesCount, valueCounters.size() - 1);

            List<Integer> stringValueLengths = new ArrayList<>((int) stringValuesCount);

            int cursor = 1;

            // Allocate array for string lengths
            while (stringValuesCount-- > 0) {
                stringValueLengths.add(valueCounters.get(cursor).intValue());
                cursor++;
            }

            long integerValuesCount = valueCounters.get(cursor).longValue();
            cursor++;
            checkCount(integerValuesCount, valueCounters.size() - cursor);
            List<Number> integerValues = new ArrayList<>((int) integerValuesCount);

            // Allocate array for Integers to end up in
            while (integerValuesCount-- > 0) {
                // Integers are zigzag-decoded here, unlike the lengths and codes, which stay
                // non-negative.
                integerValues.add(VarintCodec.zigzagDecode(valueCounters.get(cursor).longValue()));
                cursor++;
            }

            long bytesValuesCount = valueCounters.get(cursor).longValue();
            cursor++;
            checkCount(bytesValuesCount, valueCounters.size() - cursor);
            List<Long> bytesArrayLengths = new ArrayList<>((int) bytesValuesCount);

            // Allocate arrays for arrays of bytes
            while (bytesValuesCount-- > 0) {
                bytesArrayLengths.add(valueCounters.get(cursor).longValue());
                cursor++;
            }

            // Get the codes, these make up the rest of the fields
            List<Number> codes = valueCounters.subList(cursor, valueCounters.size());

            // Apply the string values
            for (Integer length : stringValueLengths) {
                // The value table is filled in a fixed order, strings then integers then doubles
                // then byte arrays: with 2 strings, 3 integers and 1 double, the double sits at
                // index 5 and is referenced by code 15.
                values.add(byteReader.readString(length));
            }

            // Apply the integers
            for (Number integer : integerValues) {
                values.add(integer);
            }

            // Apply the doubles
            long doublesCount = byteReader.readVarint();
            while (doublesCount-- > 0) {
                values.add(Double.longBitsToDouble(byteReader.readLong()));
            }

            // Apply the byte arrays
            for (Long length : bytesArrayLengths) {
                values.add(byteReader.getBytes(length.intValue()));
            }

            List<Object> flatValues = new ArrayList<>();

            // now unflatten, parsing simple objects as we go
            for (int char_i = 0; char_i < codes.size(); char_i++) {
                int code = codes.get(char_i).intValue();

                Object value = null;

                switch (code) {
                    // unflatten a JSON object
                    case 2:
                        value = new HashMap<Object, Object>();
                        char_i++;
                        // The next code is the pair count; the values are popped first and then
                        // one key per value, so a stack of k1, k2, v1, v2 with count 2 yields
                        // {k1=v1, k2=v2}.
                        Integer pairCount = codes.get(char_i).intValue();
                        List<Object> pairValues = new ArrayList<>();
                        while (pairCount-- > 0) {
                            pairValues.add(flatValues.remove(flatValues.size() - 1));
                        }

                        // key value pairs
                        for (Object pair : pairValues) {
                            ((Map<Object, Object>) value).put(flatValues.remove(flatValues.size() - 1), pair);
                        }

                        break;
                    // Unflatten a JSON array
                    case 3:
                        value = new ArrayList<Object>();
                        char_i++;
                        // Items are popped from the top, so a, b, c pushed with count 3 build the
                        // list [c, b, a].
                        Integer numberOfObject = codes.get(char_i).intValue();

                        while (numberOfObject-- > 0) {
                            ((List<Object>) value).add(flatValues.remove(flatValues.size() - 1));
                        }

                        break;
                    case 0:
                        value = Boolean.FALSE;
                        break;
                    case 1:
                        value = Boolean.TRUE;
                        break;
                    default:
                        // code 4 takes the following code itself as the value,
                        // any other code refers to a decoded value, offset by 10
                        if (code != 4) {
                            value = values.get(code - 10);
                        } else {
                            // The inline number comes from the expanded list, so it is already one
                            // less than stored and is not zigzag-decoded.
                            value = codes.get(char_i + 1);
                            char_i++;
                        }
                        break;
                }
                flatValues.add(value);
            }
            // The first stack entry is the result; an empty code stream throws here.
            return flatValues.get(0);
        }
    }

    static private class BinaryDslV0Parser {
        /**
         * Reads a string table of an unsigned-short count and length-prefixed strings, then runs
         * opcodes until the reader is exhausted, each pushing onto or folding the values stack.
         */
        public static Object parseValues(ByteReader dslFile, boolean unicode) {
            // 200 is only an initial capacity; the list grows as needed.
            List<Object> values = new ArrayList<>(200);
            int stringsCount = dslFile.readUnsignedShort();
            List<String> strings = new ArrayList<>(stringsCount);

            while (stringsCount-- > 0) {
                // The unicode flag chooses the prefix width, so strings longer than 255 bytes need
                // it set.
                int stringLength = unicode ? dslFile.readUnsignedShort() : dslFile.readUnsignedByte();
                // A zero length adds an empty string without consuming any bytes.
                strings.add(stringLength > 0 ? dslFile.readString(stringLength) : "");
            }

            while (!dslFile.isEnd()) {
                applyOpcode(dslFile.readUnsignedByte(), dslFile, values, strings);
            }

            // source complete.
            return values.get(0);
        }


        /**
         * Unknown opcodes match no case and consume only their own byte.
         */
        private static void applyOpcode(int opcode, ByteReader dslFile, List<Object> values, List<String> strings) {
            switch (opcode) {
                case 0: {
                    // opcode['{']
                    int valuesCount = dslFile.readUnsignedShort();
                    Map<String, Object> tempObject = new HashMap<>(valuesCount);
                    // Expects valuesCount keys pushed before valuesCount values: with n = 2 and
                    // stack k1, k2, v1, v2, the first pass takes v2 and pairs it with k2, n slots
                    // below it.
                    int index = values.size();
                    int remaining = valuesCount;
                    while (remaining-- > 0) {
                        Object value = values.get(--index);
                        // Keys are cast to String, so a non-string key throws ClassCastException.
                        tempObject.put((String) values.get(index - valuesCount), value);
                    }
                    index = values.size();
                    // The 2n consumed entries are removed from the end, so earlier indices stay
                    // valid as the loop runs.
                    for (int i = index - 1; i >= index - valuesCount * 2; i--) {
                        values.remove(i);
                    }
                    values.add(tempObject);
                    break;
                }
                case 1: {
                    // opcode['[']
                    int arrayLength = dslFile.readUnsignedShort();
                    List<Object> tempArray = new ArrayList<>(arrayLength);

                    int index = values.size();
                    while (arrayLength-- > 0) {
                        // Popping from the top reverses push order, matching the V1 array rule: a,
                        // b, c becomes [c, b, a].
                        tempArray.add(values.remove(--index));
                    }
                    values.add(tempArray);
                    break;
                }
                case 2: {
                    // opcode['0b']
                    int stringByteCount = dslFile.readUnsignedByte();
                    if (stringByteCount > 0) {
                        values.add(dslFile.readString(stringByteCount));
                    } else {
                        values.add("");
                    }
                    break;
                }
                case 3: {
                    // opcode['0B']
                    int stringShortCount = dslFile.readUnsignedShort();
                    if (stringShortCount > 0) {
                        values.add(dslFile.readString(stringShortCount));
                    } else {
                        values.add("");
                    }
                    break;
                }
                case 4: {
                    // opcode['0l']
                    int stringLongCount = dslFile.readInt();
                    if (stringLongCount > 0) {
                        values.add(dslFile.readString(stringLongCount));
                    } else {
                        values.add("");
                    }
                    break;
                }
                case 5:
                    // The 4-byte little-endian int is read as float bits, so the pushed value is a
                    // Float, not a Double.
                    values.add(Float.intBitsToFloat(dslFile.readInt()));
                    break;
                case 6:
                    values.add(Double.longBitsToDouble(dslFile.readLong()));
                    break;
                case 7:
                    values.add(dslFile.readBoolean());
                    break;
                case 8:
                    // Opcodes 8 to 11 push integers of 1, 2, 4 and 8 bytes; the byte and short
                    // forms are unsigned and boxed as Integer.
                    values.add(dslFile.readUnsignedByte());
                    break;
                case 9:
                    values.add(dslFile.readUnsignedShort());
                    break;
                case 10:
                    values.add(dslFile.readInt());
                    break;
                case 11:
                    values.add(dslFile.readLong());
                    break;
                case 12: {
                    // constants
                    values.add(strings.get(dslFile.readUnsignedShort()));
                    break;
                }
                case 13: {
                    values.add(strings.get(dslFile.readUnsignedByte()));
                    break;
                }
                case 14: {
                            /*
                             * the varieties of opcode['\x00']
                             */
                    values.add(strings.get(0));
                    break;
                }
                case 15: {
                    values.add(strings.get(1));
                    break;
                }
                case 16: {
                    values.add(strings.get(2));
                    break;
                }
                case 17: {
                    values.add(strings.get(3));
                    break;
                }
                case 18: {
                    values.add(strings.get(4));
                    break;
                }
                case 19: {
                    values.add(strings.get(5));
                    break;
                }
                case 20: {
                    values.add(strings.get(6));
                    break;
                }
                case 21: {
                    values.add(strings.get(7));
                    break;
                }
                case 22: {
                    values.add(strings.get(8));
                    break;
                }
                case 23: {
                    values.add(strings.get(9));
                    break;
                }
                case 255: {
                    // Repeats the next opcode up to 255 times, and each repeat reads its own
                    // operands: 255, 13, 3 followed by three index bytes pushes three table
                    // strings.
                    int opcodeToRepeat = dslFile.readUnsignedByte();
                    int repeats = dslFile.readUnsignedByte();
                    while (repeats-- > 0) {
                        applyOpcode(opcodeToRepeat, dslFile, values, strings);
                    }
                    break;
                }
            }
        }
    }
}
