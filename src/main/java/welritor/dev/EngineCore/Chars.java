/*
 * A mutable character buffer with a fixed capacity that implements CharSequence. The array's
 * length is the capacity, and length counts the characters in use. Characters, other Chars and
 * decimal integers are appended in place, so text can be rebuilt without a new String on each
 * append, and clear makes the buffer ready for reuse. Any append beyond the capacity throws, and
 * toString copies only the used part.
 */
package welritor.dev.EngineCore;

public class Chars implements CharSequence{

    /**
     * Digit lookup used by intToChars; the index is the digit's value.
     */
    private static final char[] liters = {
            '0','1','2','3','4','5','6','7','8','9',
    };

    private final char[] value;
    private int length;

    public Chars(int max_length){
        this.value = new char[max_length];
    }


    /**
     * Copies the range [start, end). The copy's capacity equals its length, so it starts full, and
     * an empty range is rejected.
     */
    public Chars(Chars chars, int start, int end){
        if(start >= end)
            throw new RuntimeException("start >= end start = " + start + " end = " + end);
        this.length = end - start;
        this.value = new char[length];
        System.arraycopy(chars.value, start, this.value, 0, length);
    }

    /**
     * The capacity equals the string's length, so any further single-character or integer add
     * throws.
     */
    public Chars(String s){
        this.value = s.toCharArray();
        this.length = this.value.length;
    }

    public Chars(String s, int max_length){
        if(max_length < s.length())
            throw new RuntimeException("max_length < s.length(): max_length = " + max_length + "; s.length = " + s.length());
        char[] buffer = s.toCharArray();
        this.value = new char[max_length];
        this.length= s.length();
        System.arraycopy(buffer, 0, this.value, 0, this.length);
    }

    /**
     * Only length is reset; the array and its old characters stay and are overwritten by later
     * adds.
     */
    public Chars clear(){
        this.length = 0;
        return this;
    }

    public Chars add(Chars chars){
        if(chars.length == 0) return this;
        int new_length = this.length + chars.length;
        if(new_length > value.length)
            throw new RuntimeException("new_length > value.length: max_length = " + value.length + "; length = " + length + "; chars.length = " + chars.length);
        System.arraycopy(chars.value, 0, this.value, this.length, chars.length);
        this.length = new_length;
        return this;
    }

    public Chars add(char c){
        if(length >= value.length)
            throw new RuntimeException("Превышен max_length = " + value.length);
        value[length++] = c;
        return this;
    }

    /**
     * Writes at offset and sets length to offset + 1, which drops anything after it: with length 5
     * and offset 2, length becomes 3.
     */
    public Chars add(char c, int offset){
        if(offset >= value.length)
            throw new IndexOutOfBoundsException("Превышен max_length = " + value.length);
        value[offset] = c;
        length = offset + 1;
        return this;
    }

    public Chars add(int n){
        return add(n,0);
    }

    /**
     * Appends the number's text at the current end and advances length by the count that
     * intToChars returns.
     */
    public Chars add(int n, int min_length){
        int result_length = intToChars(value, length, n, min_length);

        length += result_length;
        return this;
    }

    /**
     * Overwrites the character in place; nothing shifts and length stays the same.
     */
    public Chars insert(int offset, char a){
        if(offset >= length) throw new RuntimeException("offset = " + offset + "; length = " + length);
        value[offset] = a;
        return this;
    }

    @Override
    public int length() {
        return length;
    }

    public int max_length(){
        return value.length;
    }

    @Override
    public String toString(){
        return String.valueOf(value,0, length);
    }

    @Override
    public char charAt(int i) {
        return value[i];
    }

    @Override
    public CharSequence subSequence(int start, int end) {
        return new Chars(this, start, end);
    }

    /**
     * Writes value in decimal into result at offset, left-padded with zeros up to min_length, and
     * returns the count written, including any '-'. For example, 7 with min_length 3 writes "007"
     * and returns 3, and -42 writes "-42" and returns 3.
     */
    public static int intToChars(char[] result, int offset, int value, int min_length){
        int buffer = value;
        // Starting at 1 makes 0 count as one digit, so it is written as "0".
        int digits = 1;
        while(true){
            buffer /= 10;
            if(buffer == 0) break;
            digits++;
        }

        if(digits < min_length)
            digits = min_length;

        // These checks confirm the digits, plus one place for the sign when value is negative, fit
        // before anything is written.
        if(value >= 0 && offset + digits > result.length)
            throw new RuntimeException("offset = " + offset + "; digits = " + digits + "; result.length = " + result.length);

        if(value < 0 && offset + digits + 1 > result.length)
            throw new RuntimeException("offset = " + offset + "; digits = " + digits + "; result.length = " + result.length);

        buffer = value;
        if(value < 0){
            result[offset++] = '-';
        }

        // Fills from right to left. Once buffer reaches 0, the remaining padding slots get '0'.
        for(int i = offset + digits - 1; i >= offset; i--){
            // remainder is negative for negative values
            result[i] = liters[Math.abs(buffer % 10)];
            buffer /= 10;
        }

        // The sign was written before the digits, so it is added to the returned count.
        if(value < 0)digits += 1;

        return digits;
    }
}
