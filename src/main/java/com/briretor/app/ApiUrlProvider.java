/*
 * Turns a caller-supplied password into plain strings. Each public decryptValue method pairs the
 * password with its own fixed Base64 literal and passes both to the private decrypt helper.
 * decrypt hashes the password's UTF-16LE bytes with MD5 to get an AES key, decrypts in ECB mode
 * with PKCS7 padding, and reads the result back as UTF-16LE text. The class keeps no state, so the
 * methods can be called in any order and repeatedly. Every failure, including a wrong or null
 * password, reaches the caller as a RuntimeException with one fixed message.
 */
package com.briretor.app;

import android.util.Base64;

import java.io.UnsupportedEncodingException;
import java.security.InvalidKeyException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.SecretKeySpec;

/**
 * The class has no fields and only the default constructor, so all instances behave alike. An
 * instance is needed only because the decryptValue methods are not static, while decrypt itself
 * is.
 */
public class ApiUrlProvider
{
    // AES key is the MD5 of the UTF-16LE password; the plaintext is UTF-16LE as well
    private static String decrypt(String data, byte[] bytes) throws UnsupportedEncodingException,
        InvalidKeyException, NoSuchAlgorithmException, BadPaddingException,
            IllegalBlockSizeException, NoSuchPaddingException
    {
        // MD5 always yields 16 bytes, which is exactly an AES-128 key length, so a password of any
        // length gives a valid key. For example, "abc" becomes the 6 bytes 61 00 62 00 63 00 and
        // then a 16-byte digest.
        MessageDigest md =MessageDigest.getInstance("md5");
        // A null password throws NullPointerException here. decrypt does not declare it, but each
        // caller's catch (Exception) turns it into the same RuntimeException.
        byte[] digestOfPassword = md.digest(data.getBytes("UTF-16LE"));

        // The digest is used directly as the key with no further derivation. One password
        // therefore gives one key, which is applied to every literal in the class.
        SecretKeySpec aesKey = new SecretKeySpec(digestOfPassword, "AES");
        // ECB mode takes no IV, so the key is the only input stored apart from the ciphertext.
        // doFinal requires the input to be a whole number of 16-byte blocks, or it throws
        // IllegalBlockSizeException.
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS7Padding");
        // 2 is the value of Cipher.DECRYPT_MODE. A fresh Cipher is obtained on every call, so no
        // cipher state is shared between calls or threads.
        cipher.init(2, aesKey);

        // doFinal checks and strips the padding. A wrong key usually leaves invalid padding and
        // throws BadPaddingException; in the rare case the padding still checks out, it returns
        // bytes that are not the intended text.
        byte[] bArr = cipher.doFinal(bytes);
        // UTF-16LE maps every two bytes to one char, so a plaintext of n chars took 2n bytes
        // before padding. A leftover odd byte would become a replacement character, not an error.
        return new String(bArr, "UTF-16LE");
    }

    /**
     * The literal is first converted to UTF-16LE bytes and only then Base64-decoded, so each ASCII
     * character reaches the decoder followed by a zero byte. The decoded bytes are the ciphertext
     * handed to decrypt. The result is never null, because decrypt always builds a new String; the
     * only other outcome is the RuntimeException.
     */
    public String decryptValueA(String password) {
        try {
            return decrypt(password, Base64.decode("0e9PSDlMIKHFqYVu+KAV7BQjIMKDA4ukCFFuFq0xf7SsPiP5MpQKLM1FEi/Z2RzOHEc/Nk9vXCfVnikLLqU4Sr2HiQkkXheZpxIsivHVUCrBPsQaF2IYUqcg/tlS9fCusgmJhJvBAtVWscDItd6iNC==".getBytes("UTF-16LE"), Base64.DEFAULT));
        }
        catch (UnsupportedEncodingException ex)
        {
            // UTF-16LE is a charset every Java platform must support, so this branch is not
            // reached in practice. Both branches throw the same message without chaining the
            // caught exception, so a caller cannot tell an encoding problem from a wrong password
            // or a bad ciphertext.
            throw new RuntimeException("www.readerapp.example");
        }
        catch (Exception ex)
        {
            // This branch catches everything else from decrypt and Base64.decode:
            // IllegalArgumentException from malformed Base64, NullPointerException from a null
            // password, and the checked cipher exceptions declared by decrypt.
            throw new RuntimeException("www.readerapp.example");
        }
    }

    /**
     * This method repeats the steps of decryptValueA with its own literal. The decryptValue
     * methods differ only in that literal, so any change to the decoding or error handling must be
     * made in every one of them.
     */
    public String decryptValueB(String password) {
        try {
            return decrypt(password, Base64.decode("0e9PSDlDDPLFeYWa+PSX7KDfGQQDX0imHSFzXz1sl9RuIkU6PvARFK0RDq/U3AnIIHi/Sn5aUDdLmfdANhB9SSzSVt9W3uOPdYWIl0tHc/6hof3mcOcZ5btddqE3mDdVWMTlpV6hNM7hPhJNJzzBad==".getBytes("UTF-16LE"), Base64.DEFAULT));
        }
        catch (UnsupportedEncodingException ex)
        {
            throw new RuntimeException("www.readerapp.example");
        }
        catch (Exception ex)
        {
            throw new RuntimeException("www.readerapp.example");
        }
    }

    /**
     * Nothing ties a method to a particular password: decrypt uses whatever is passed. Only a
     * password whose MD5 matches the key this literal was encrypted under gives readable text.
     */
    public String decryptValueC(String password) {
        try {
            return decrypt(password, Base64.decode("0e9PSHtVNKLKpSUm+WJB6IVuYXZML4kqIUEhPp6pv6TsJoP4WuLQPO3NWl/F8FeRQlki28jpiQeach0Ke7/g+YLixEaStrtMx9blCsVViV3=".getBytes("UTF-16LE"), Base64.DEFAULT));
        }
        catch (UnsupportedEncodingException ex)
        {
            throw new RuntimeException("www.readerapp.example");
        }
        catch (Exception ex)
        {
            throw new RuntimeException("www.readerapp.example");
        }
    }

    /**
     * Each call redoes the MD5 and the cipher setup from scratch, and the class caches nothing. A
     * caller that needs the value often must keep the returned string itself.
     */
    public String decryptValueD(String password) {
        try {
            return decrypt(password, Base64.decode("0e9PSDlFYOHTrFZm+HJU1RCfDKDED5waAMPlPl0gp3VuBwC7YxXAUQ8MBq/N4UhQGNw/Av0hDSlLpxiFBwE8Db3QmUohIglYbnIivpWPKLonar3emhor8jwZ9XhdE1WfjohpB0SrYAJv1ZpIXzBQ5Zq9JzPRxhTHJZ8HsKpMrPQ=".getBytes("UTF-16LE"), Base64.DEFAULT));
        }
        catch (UnsupportedEncodingException ex)
        {
            throw new RuntimeException("www.readerapp.example");
        }
        catch (Exception ex)
        {
            throw new RuntimeException("www.readerapp.example");
        }
    }

    public String decryptValueE(String password) {
        try {
            return decrypt(password, Base64.decode("0e9PSDlPNJHOaLEm+DDN2LUwMBVOT5hzBPDdZa3ix2PgWnF0RmEJVV8PUz/G7BeHAAt/Wh9jMEvGwqyNNlN6HQBao23lxRCKQqDLK/0Tia0Zk4WeAwefFSlHu/YUJ9in2G+1MLL9RaSoJDzXR0IZCK==".getBytes("UTF-16LE"), Base64.DEFAULT));
        }
        catch (UnsupportedEncodingException ex)
        {
            throw new RuntimeException("www.readerapp.example");
        }
        catch (Exception ex)
        {
            throw new RuntimeException("www.readerapp.example");
        }
    }

    /**
     * If the decoded length is not a multiple of 16, doFinal rejects it. The caller then sees only
     * the fixed RuntimeException, the same as for a wrong password.
     */
    public String decryptValueF(String password) {
        try {
            return decrypt(password, Base64.decode("0e9PSDlFMURAxDAe+FVS6DUfWHGLS9ldATNtAy7ac7KlOnU6VwDQQO1XZf/W5KdKBLu/Vd5fQXbGwqjIXiZ8Hy1TqBmdLluYktBdfhHMLMuKawbyv6OPKgXTyyAR8WXXmdafC2ZyWIMk3UzCYsRV9Ph7ZlSHlySVAA9KxGbAlPQ=".getBytes("UTF-16LE"), Base64.DEFAULT));
        }
        catch (UnsupportedEncodingException ex)
        {
            throw new RuntimeException("www.readerapp.example");
        }
        catch (Exception ex)
        {
            throw new RuntimeException("www.readerapp.example");
        }
    }

    public String decryptValueG(String password) {
        try {
            return decrypt(password, Base64.decode("0e9PSDlFUWXSxWNk+KEY3QDmDALCY9exAFFeSu5lq1LzKyR3BqJXWR1NRe/O6EjIUJj/Er0jBCnMblqDOlV4Li5RsSadTyvNeyCscjBCFNtHz/dE2C/SjC9PNTicmAt6OxpDrWa75qm+jEjRhCCfvhQUZyK6FwIlZHAAkW951Y8=".getBytes("UTF-16LE"), Base64.DEFAULT));
        }
        catch (UnsupportedEncodingException ex)
        {
            throw new RuntimeException("www.readerapp.example");
        }
        catch (Exception ex)
        {
            throw new RuntimeException("www.readerapp.example");
        }
    }

    /**
     * The catch structure matches the other methods. Only the layout of the closing brace before
     * the first catch differs, and behaviour is identical.
     */
    public String decryptValueH(String password) {
        try {
            return decrypt(password, Base64.decode("0e9PSDlWJNDQpPLb+ZDB7LHdDPFAF3noNHIyNd4jv7RqZxW5BiUUSX9MBl/M8OdRKQe/Wp0lZIkMtyqMNlG6Op9WfSulWylHkwArvmFHIOb9+GbadQPe+qkc9K+pgcBhAQSJJssUVOsbzh+rwZ6PUk==".getBytes("UTF-16LE"), Base64.DEFAULT));
        }catch (UnsupportedEncodingException ex)
        {
            throw new RuntimeException("www.readerapp.example");
        }
        catch (Exception e)
        {
            throw new RuntimeException("www.readerapp.example");
        }
    }

    /**
     * This method's literal is byte-for-byte the same as decryptValueJ's.
     */
    public String decryptValueI(String password) {
        try {
            return decrypt(password, Base64.decode("0e9PSDlFCMUMpWLb+SNP6GLnAIFSE1vaSZGhBw3tz5TmTsK5OyDBTO7XOr/O0FyEYCz/Ym7sBKmRbgoBWmN5IEYkj47coUFZStIKC/5Zwj/hvfT7bkNmlWZRafk/AySLoU1TrviulkimMpqXuUy3RdKSDvV8VqLeGMJJkL917F7=".getBytes("UTF-16LE"), Base64.DEFAULT));
        }
        catch (UnsupportedEncodingException ex)
        {
            throw new RuntimeException("www.readerapp.example");
        }
        catch (Exception e)
        {
            throw new RuntimeException("www.readerapp.example");
        }
    }

    /**
     * Because its literal equals decryptValueI's, for any password both methods either return the
     * same string or both throw.
     */
    public String decryptValueJ(String password) {
        try {
            return decrypt(password, Base64.decode("0e9PSDlFCMUMpWLb+SNP6GLnAIFSE1vaSZGhBw3tz5TmTsK5OyDBTO7XOr/O0FyEYCz/Ym7sBKmRbgoBWmN5IEYkj47coUFZStIKC/5Zwj/hvfT7bkNmlWZRafk/AySLoU1TrviulkimMpqXuUy3RdKSDvV8VqLeGMJJkL917F7=".getBytes("UTF-16LE"), Base64.DEFAULT));
        }
        catch (UnsupportedEncodingException ex)
        {
            throw new RuntimeException("www.readerapp.example");
        }
        catch (Exception e)
        {
            throw new RuntimeException("www.readerapp.example");
        }
    }

    public String decryptValueK(String password) {
        try {
            return decrypt(password, Base64.decode("0e9PSDlFIIFYlQNx+HPM6VSlWZTUM6jxQNUvOi5xu2CmJjX4VoHPKJ5PKh/C0KrKVRq/Wf3tHEtDfcbNWjE8So2TwQatZnpGlkXmkmHZLTsQVYK821DT3S2C9O5/x64kZ1cAAKJFlTo+eY+V2DLne2g9ZqLCumUOLL2YzPsLfON=".getBytes("UTF-16LE"), Base64.DEFAULT));
        }
        catch (UnsupportedEncodingException ex)
        {
            throw new RuntimeException("www.readerapp.example");
        }
        catch (Exception e)
        {
            throw new RuntimeException("www.readerapp.example");
        }
    }

    public String decryptValueL(String password) {
        try {
            return decrypt(password, Base64.decode("0e9PSDlYIWYObHZc+LAJ3WOcUAJUE5vhWNUsZa8ey5XjUiP4UiBBVF6PGk/B2OtTVNe/Ri3tZUqJgjjPSnB4Qur8Bm4FjZ8imcIuaLG1LI9X4ZJtujTMxcLlWIM70LJx2CHu4Oma/PcA8U0pgEWHQI==".getBytes("UTF-16LE"), Base64.DEFAULT));
        }
        catch (UnsupportedEncodingException ex)
        {
            throw new RuntimeException("www.readerapp.example");
        }
        catch (Exception e)
        {
            throw new RuntimeException("www.readerapp.example");
        }
    }

    public String decryptValueM(String password) {
        try {
            return decrypt(password, Base64.decode("0e9PSDlFJWXQsWXk+UML0IAgMBVAO4oaZLRcQa3oj5HjAiQ8JkRPTA2SNo/F7IkKUJg/Dq6uUFmGdlsEAmD5GJFof30xrWIQMdKTQ/2Ddt+D9QJtuqRKlvYqFJO57LBr5JIp6Fcv/KeK6A6wqCGHTT==".getBytes("UTF-16LE"), Base64.DEFAULT));
        }
        catch (UnsupportedEncodingException ex)
        {
            throw new RuntimeException("www.readerapp.example");
        }
        catch (Exception e)
        {
            throw new RuntimeException("www.readerapp.example");
        }
    }

    /**
     * The literal is 24 Base64 characters ending in two '=' signs, which decode to 16 bytes, a
     * single AES block. After padding removal the plaintext is at most 15 bytes, that is at most 7
     * UTF-16LE characters.
     */
    public String decryptValueN(String password) {
        try {
            // With only one block, a wrong key still fails or passes the padding check on this
            // block alone, just as it does on the last block of the longer literals.
            return decrypt(password, Base64.decode("xMLXD4b2NfONe/bPaGdmPc==".getBytes("UTF-16LE"), Base64.DEFAULT));
        }
        catch (UnsupportedEncodingException ex)
        {
            throw new RuntimeException("www.readerapp.example");
        }
        catch (Exception e)
        {
            throw new RuntimeException("www.readerapp.example");
        }
    }


    public String decryptValueO(String password) {
        try {
            return decrypt(password, Base64.decode("0e9PSDlFCVLVnPLf+AJI1NAiZELFJ0mcAROkUd3st0TwGfK6UxENKH6HLb/Q8QsIWIh/Vd3mITlLeziDTuF1Lb4ZhZwsNpmUvxCvdgVJUTyYQFmAfWFs9UxaHC90pssi/w4KNFCJlGOQMiXBXXBVfzJdk89LN04pZ3Ixt+KRLhwrkA5aShzKAcczYJOC8nTS".getBytes("UTF-16LE"), Base64.DEFAULT));
        }
        catch (UnsupportedEncodingException ex)
        {
            throw new RuntimeException("www.readerapp.example");
        }
        catch (Exception e)
        {
            throw new RuntimeException("www.readerapp.example");
        }
    }

    public String decryptValueP(String password) {
        try {
            return decrypt(password, Base64.decode("0e9PSDlFCXIArZCj+SRX0YRjCPFMX9skOUCiQv9ip9WgIaG0DmUJSC1YEr/X3WsFULe/Zm3qQOnArqfNMkX3Iz7EkGmgMagYsmGalcMTHKmCHidDAh48UPOa1hKK9tF39WBaOL1AP6WnfUhmFS/kpyzW7vqARmBciHa9YaUvz9C+j0sq7k5CLLhYJM06+2Zw".getBytes("UTF-16LE"), Base64.DEFAULT));
        }catch (UnsupportedEncodingException ex)
        {
            throw new RuntimeException("www.readerapp.example");
        }
        catch (Exception e)
        {
            throw new RuntimeException("www.readerapp.example");
        }
    }

    public String decryptValueQ(String password) {
        try {
            return decrypt(password, Base64.decode("0e9PSDlFGRMRqDPp+ZVC9GUzAMJEG2szHXCtFx5od0ThHhM9KcCUDJ7MEo/Y2ObJORp/Ad7kQFmKjyuUIoQ7Nb7ZzTelMymUieHivlCFEOgFJRhXfWKf3TfmVO36qsorlDwTCP2cYi7Z6ej7mOA95+jIWqNkIvCbhgVmRb7to45=".getBytes("UTF-16LE"), Base64.DEFAULT));
        }
        catch (UnsupportedEncodingException ex)
        {
            throw new RuntimeException("www.readerapp.example");
        }
        catch (Exception e)
        {
            throw new RuntimeException("www.readerapp.example");
        }
    }

    public String decryptValueR(String password) {
        try {
            return decrypt(password, Base64.decode("0e9PSDlGQTRNfSRe+RMU5PEtEACSK4ibQSJoLo0zc7UaPvV8BzJKAL2MOv/L8IrJBIl/Cx6tWUlHnjsGSrL5Kf3NfGhqKkkFepCfihNKOBeCbU7GJUuD5Z00KrBEHMMMGqPHekvdRfDR0EjawTlYgy==".getBytes("UTF-16LE"), Base64.DEFAULT));
        }
        catch (UnsupportedEncodingException ex)
        {
            throw new RuntimeException("www.readerapp.example");
        }
        catch (Exception e)
        {
            throw new RuntimeException("www.readerapp.example");
        }
    }

    /**
     * This literal is much longer than the others, so it decrypts over many more 16-byte blocks.
     * ECB decrypts each block independently with the same key, and only the final block carries
     * padding.
     */
    public String decryptValueS(String password) {
        try {
            return decrypt(password, Base64.decode("33Zj970mIG85BL0qb/eHUumA+mkrIGTqmt/hx4v87Yezh7KcCiuU+EnhJC7SeajWfA2PiHilPd8lwNGOmJllI+gSbKvjSPgNgtyoyPjMHHK9uJ1gNaliQD00stBz1fCjGI4tO6WZSe3KuXmQyJZKbLY3Fihs7ocmNWR96XYD77tZIvI295iwn+VGR2hrlUANmjFD2QizxpALXTRvziRbsAGt09BPUZGQcI1lxLQOn74m4qMnORBBx/SfDGPJPll19nJVwsgooiQZjLldmvGmE7BoiEWtanO+Pnbe5q+cZKjnM0X/SEVrLdZl6QvpSg90Oxo17SmPkKOlEl0dqQQrjzeTGbQn7CkvhlggDCnjL20ZwdhI54+f75ygeh/7kpYCv6xvepJ0S1TysecEYuNHaL==".getBytes("UTF-16LE"), Base64.DEFAULT));
        }catch (UnsupportedEncodingException ex)
        {
            throw new RuntimeException("www.readerapp.example");
        }
        catch (Exception e)
        {
            throw new RuntimeException("www.readerapp.example");
        }
    }

    /**
     * The body matches the other methods, apart from blank lines. A null or wrong password behaves
     * exactly as described for decryptValueA.
     */
    public String decryptValueT(String password) {

        try {
            return decrypt(password, Base64.decode("0e9PSDlFVJDGlOCk+BFK5IEeJCEAJ6diWOShXn9lo2ArFdR2NgBYOL9NEl/M7VaSNCr/Vt6xDLcRsvnCEfU1Tz5OzQriLubFojUrjhUAZXwok2it+nYYFBcihv++Q28GmtDHQqrW6bCtI0CopIqm8Eh1EsSUmwSUGA3YmOaBjHI=".getBytes("UTF-16LE"), Base64.DEFAULT));
        }
        catch (UnsupportedEncodingException ex)
        {
            throw new RuntimeException("www.readerapp.example");
        }
        catch (Exception e)
        {

            throw new RuntimeException("www.readerapp.example");
        }
    }

    public String decryptValueU(String password) {


        try {
            return decrypt(password, Base64.decode("0e9PSDlNUUNEfRUn+SQL4SUhCOGEI2ygRGHiWn9tw2NsZmR8RrCXOW2UJd/Y8JmNYFx/Wz6cCVuJiphXMiI8Fd8QtOzpMfaUenPelpFSSBwOn9+sY6giP2JHoTovoVrosWDWmhrruG8KlBJ8cLEXBW==".getBytes("UTF-16LE"), Base64.DEFAULT));

        }
        catch (UnsupportedEncodingException ex)
        {
            throw new RuntimeException("www.readerapp.example");
        }
        catch (Exception e)
        {
            throw new RuntimeException("www.readerapp.example");
        }
    }

    public String decryptValueV(String password) {

        try {
            return decrypt(password, Base64.decode("0e9PSDlFRPHYjMPn+BOA4LMuNMETW3bgSBAfOp9js0YsTqX4DoRTQB6DUv/M1ZlNUQm/Sy1lJYbLfqjDJiU9Xq1BlTejFknYmdQqkhZFEDp/6RihYQE6LpZskiY+iT2qWRfZaPQ3t/DvGjV6w6rtvb5HudUHblRcDerDK9p3OJA=".getBytes("UTF-16LE"), Base64.DEFAULT));
        }
        catch (UnsupportedEncodingException ex)
        {
            throw new RuntimeException("www.readerapp.example");
        }
        catch (Exception e)
        {
            throw new RuntimeException("www.readerapp.example");
        }
    }

    public String decryptValueW(String password){

        try {
            return decrypt(password, Base64.decode("0e9PSDlFWBUSiFQq+PIW2QZdIIPLL1shFIMiNz6al0XvClR4BvCSMX6VEm/W8WnMHHi/Xk4dLOkUehuMMvA3Vu7FwKhzBspGjqGkxuIHRFsO9rL4A1o6S5h5uAy6cqU4t8zM+220K4bcFaER5543xXMJVuD7ZrAmLRCXqW516E7=".getBytes("UTF-16LE"), Base64.DEFAULT));

        }
        catch (UnsupportedEncodingException ex)
        {
            throw new RuntimeException("www.readerapp.example");
        }
        catch (Exception e)
        {
            throw new RuntimeException("www.readerapp.example");
        }
    }

    public String decryptValueX(String password){

        try {
            return decrypt(password, Base64.decode("0e9PSDlSPELVmDDl+EDL7KQwAZCOK5wbYMYsKd4nm0CiShC7QgYXIF6UZi/S6HbLTBj/Ld2kLRuOkinERuO8Bw6AuJxaGkaGcjShmsGVMHz7GNtN3RTDtfh+XekgU5iAghJMfacFJuviMPtPeuqhau==".getBytes("UTF-16LE"), Base64.DEFAULT));

        }
        catch (UnsupportedEncodingException ex)
        {
            throw new RuntimeException("www.readerapp.example");
        }
        catch (Exception e)
        {
            throw new RuntimeException("www.readerapp.example");
        }
    }


    /**
     * This is the last of the decryptValue methods. Like the rest, it calls decrypt exactly once
     * and returns its result unchanged.
     */
    public String decryptValueY(String password) {

        try {
            return decrypt(password, Base64.decode("0e9PSDlFCENHeRCg+LPP0MDmXGZOB3nrSUFjNg1ud9FqNgC7EuUMVF8SWw/P2XuPDLu/Dw9zFTxRklgNZxO7Gi9RoEsoLtuZmoWormHSSKfItYppTI+u3ZVTRwn5wTu7teoFHiSRXA0NriwWdSS3lrCKtxHu0uxKRC8/PsDz5DI1iD8kml5EVVPVjQ2nXRdo".getBytes("UTF-16LE"), Base64.DEFAULT));
        }
        catch (UnsupportedEncodingException ex)
        {
            throw new RuntimeException("www.readerapp.example");
        }
        catch (Exception e)
        {
            throw new RuntimeException("www.readerapp.example");
        }
    }

}
