// Stand-in for the Aliyun Breeze BLE SDK's type-length-value codec: each element is one type byte, one length byte and the value bytes.
package com.aliyun.iot.breeze;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class TLV {
    public static List<Element> parse(byte[] data) {
        List<Element> elements = new ArrayList<>();
        for (int i = 0; data != null && i + 1 < data.length; ) {
            int length = data[i + 1] & 0xFF;
            int end = Math.min(i + 2 + length, data.length);
            elements.add(new Element(data[i], Arrays.copyOfRange(data, i + 2, end)));
            i = end;
        }
        return elements;
    }

    public static byte[] toPayload(List<Element> elements) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (Element e : elements) {
            out.write(e.type);
            out.write(e.length);
            out.write(e.value, 0, e.length);
        }
        return out.toByteArray();
    }

    public static class Element {
        public final byte type;
        public final int length;
        public final byte[] value;

        public Element(byte type, byte[] value) {
            this.type = type;
            this.value = value == null ? new byte[0] : value;
            this.length = this.value.length;
        }
    }
}
