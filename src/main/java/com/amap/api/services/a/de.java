/*
 * Byte-array processing chain: each stage applies its own a(byte[]) to the bytes held in d, and
 * when a next stage c exists, stores the result there through c(byte[]) and returns that stage's
 * a(). Calling a() on the head therefore runs every stage in link order and yields the last
 * stage's output.
 */
package com.amap.api.services.a;

import java.io.IOException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;
import java.security.spec.InvalidKeySpecException;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

public abstract class de {
    /**
     * Input of this stage; it stays null unless c(byte[]) sets it, so the head stage receives
     * null.
     */
    byte[] d;

    de c;

    de() {
        this.d = null;
    }

    de(de next) {
        this.d = null;
        this.c = next;
    }

    // 处理本级数据，并将结果交给链中的下一级继续处理
    public byte[] a() throws CertificateException, NoSuchAlgorithmException, IOException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException, InvalidKeyException, InvalidKeySpecException {
        byte[] result = this.a(this.d);
        if (this.c != null) {
            this.c.c(result);
            result = this.c.a();
        }

        return result;
    }

    void c(byte[] data) {
        this.d = data;
    }

    public void b(byte[] data) {
    }

    protected abstract byte[] a(byte[] input) throws CertificateException, NoSuchAlgorithmException, IOException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException, InvalidKeyException, InvalidKeySpecException;
}
