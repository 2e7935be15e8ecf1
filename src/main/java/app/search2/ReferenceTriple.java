/*
 * Immutable holder of three optional reference strings, compared and hashed field by field.
 */
package app.search2;

public class ReferenceTriple {
    public final String ref1;
    public final String ref2;
    public final String ref3;

    public ReferenceTriple(String ref1, String ref2, String ref3) {
        this.ref1 = ref1;
        this.ref2 = ref2;
        this.ref3 = ref3;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof ReferenceTriple)) {
            return false;
        }

        final ReferenceTriple that = (ReferenceTriple) o;

        // Any field may be null, and two nulls match, so ("a", null, null) equals another ("a",
        // null, null).
        if (ref1 != null ? !ref1.equals(that.ref1) : that.ref1 != null) {
            return false;
        }
        if (ref2 != null ? !ref2.equals(that.ref2) : that.ref2 != null) {
            return false;
        }
        return ref3 != null ? ref3.equals(that.ref3) : that.ref3 == null;
    }

    @Override
    public int hashCode() {
        // A null field contributes 0, in line with how equals treats nulls.
        int result = ref1 != null ? ref1.hashCode() : 0;
        result = 31 * result + (ref2 != null ? ref2.hashCode() : 0);
        result = 31 * result + (ref3 != null ? ref3.hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        // Null fields print as 'null', inside the quotes.
        return "{"
                + "ref1='" + ref1 + '\''
                + ", ref2='" + ref2 + '\''
                + ", ref3='" + ref3 + '\''
                + '}';
    }
}
