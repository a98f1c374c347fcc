package unnamed;

import com.tortemex.news2.bean.ParentComment;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;

/**
 * Turns a comment's parent chain into the blob kept in the comment database's "parent" column and
 * back (Java serialization).
 */
public class ParentSerializer {

    public static byte[] serialize(ArrayList<ParentComment> parent) {
        if (parent == null) {
            return null;
        }
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            ObjectOutputStream out = new ObjectOutputStream(bytes);
            out.writeObject(parent);
            out.close();
            return bytes.toByteArray();
        } catch (IOException e) {
            return null;
        }
    }

    @SuppressWarnings("unchecked")
    public static ArrayList<ParentComment> deserialize(byte[] blob) {
        if (blob == null || blob.length == 0) {
            return null;
        }
        try {
            ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(blob));
            try {
                return (ArrayList<ParentComment>) in.readObject();
            } finally {
                in.close();
            }
        } catch (IOException | ClassNotFoundException e) {
            return null;
        }
    }
}
