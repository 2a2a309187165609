// Stand-in for Minecraft's ListTag (intermediary class_2499): a list of tags of one type.
package net.minecraft;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.util.AbstractList;
import java.util.ArrayList;
import java.util.List;

public class class_2499 extends AbstractList<class_2520> implements class_2520 {
    private final List<class_2520> elements = new ArrayList<>();
    private byte type;

    byte elementType() { return type; }

    @Override public class_2520 get(int index) { return elements.get(index); }

    @Override public class_2520 set(int index, class_2520 element) {
        checkType(element);
        return elements.set(index, element);
    }

    @Override public void add(int index, class_2520 element) {
        checkType(element);
        elements.add(index, element);
    }

    @Override public class_2520 remove(int index) { return elements.remove(index); }

    @Override public int size() { return elements.size(); }

    private void checkType(class_2520 element) {
        if (elements.isEmpty()) type = element.method_10711();
        else if (element.method_10711() != type)
            throw new UnsupportedOperationException("Trying to add tag of type " + element.method_10711() + " to list of " + type);
    }

    public class_2487 method_10602(int index) {
        class_2520 element = index >= 0 && index < size() ? get(index) : null;
        return element instanceof class_2487 ? (class_2487) element : new class_2487();
    }

    @Override public byte method_10711() { return 9; }

    @Override public class_2520 method_10707() {
        class_2499 copy = new class_2499();
        for (class_2520 element : elements) copy.add(element.method_10707());
        return copy;
    }

    void write(DataOutput out) throws IOException {
        // Writes the remembered element type even after the list is emptied (zero for a list never
        // filled), unlike Minecraft, which writes type 0 whenever the list is empty.
        out.writeByte(type);
        out.writeInt(size());
        for (class_2520 element : elements) class_2487.writeValue(out, element);
    }

    static class_2499 read(DataInput in) throws IOException {
        byte type = in.readByte();
        int size = in.readInt();
        class_2499 list = new class_2499();
        for (int i = 0; i < size; i++) list.add((class_2520) class_2487.readValue(in, type));
        return list;
    }
}
