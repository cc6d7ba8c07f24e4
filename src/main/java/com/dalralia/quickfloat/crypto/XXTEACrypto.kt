/*
 * Implements XXTEA encryption over byte arrays with a string key. encrypt packs the bytes into
 * little-endian 32-bit words, appends the byte length as an extra word, runs the rounds in place
 * and unpacks every word. decrypt packs the input without a length word and reverses the rounds.
 * It then reads the trailing word to trim the output, returning null when that length is out of
 * range. The key's UTF-8 bytes are zero-padded to 16, and only the first four key words are ever
 * indexed.
 */
package com.dalralia.quickfloat.crypto

/**
 * XXTEA 加密算法（Kotlin 实现）
 * 
 * 密钥长度：128位（16字节），不足16字节时补零
 */
object XXTEACrypto {
    
    private const val DELTA = 0x9E3779B9.toInt() // 黄金比例常数
    
    /**
     * 加密
     * @param data 要加密的数据
     * @param key 密钥字符串（会转换为UTF-8字节数组，前16字节用于加密）
     * @return 加密后的数据
     */
    fun encrypt(data: ByteArray, key: String): ByteArray {
        if (data.isEmpty()) return data
        
        val keyBytes = key.toByteArray(Charsets.UTF_8)
        val fixedKey = fixKey(keyBytes)
        
        // For 5 bytes this gives three words: two hold the data and the third holds 5, so the
        // 12-byte ciphertext carries the original length.
        val v = toUint32Array(data, true)
        val k = toUint32Array(fixedKey, false)
        
        encryptUint32Array(v, k)
        
        return toUint8Array(v, false) ?: ByteArray(0)
    }
    
    /**
     * 解密
     * @param data 要解密的数据
     * @param key 密钥字符串（会转换为UTF-8字节数组，前16字节用于解密）
     * @return 解密后的数据，如果解密失败返回 null
     */
    fun decrypt(data: ByteArray, key: String): ByteArray? {
        if (data.isEmpty()) return data
        
        val keyBytes = key.toByteArray(Charsets.UTF_8)
        val fixedKey = fixKey(keyBytes)
        
        // The ciphertext is packed as is; after decryption its last word is the length word that
        // encrypt appended.
        val v = toUint32Array(data, false)
        val k = toUint32Array(fixedKey, false)
        
        decryptUint32Array(v, k)
        
        return toUint8Array(v, true)
    }
    
    /**
     * 修正密钥长度（不足16字节时补齐到16字节）
     */
    private fun fixKey(key: ByteArray): ByteArray {
        // Keys of 16 bytes or more pass through unchanged, but mx only reads words 0 to 3, so
        // bytes past the sixteenth have no effect.
        if (key.size >= 16) return key
        
        val fixedKey = ByteArray(16)
        System.arraycopy(key, 0, fixedKey, 0, key.size)
        return fixedKey
    }
    
    /**
     * 将字节数组转换为32位整数数组
     */
    private fun toUint32Array(bytes: ByteArray, includeLength: Boolean): IntArray {
        var len = bytes.size
        var n = len shr 2  // len >> 2
        if ((len and 3) != 0) { // len & 3
            ++n
        }
        
        val result = if (includeLength) {
            IntArray(n + 1).apply { this[n] = len }
        } else {
            IntArray(n)
        }
        
        for (i in 0 until len) {
            // Byte i goes into word i/4 at bit offset 8*(i%4), so byte 5 lands in word 1 shifted
            // left by 8; masking with 0xFF keeps negative bytes from sign-extending into higher
            // bits.
            result[i shr 2] = result[i shr 2] or ((bytes[i].toInt() and 0xFF) shl ((i and 3) shl 3))
        }
        
        return result
    }
    
    /**
     * 将32位整数数组转换为字节数组
     */
    private fun toUint8Array(v: IntArray, includeLength: Boolean): ByteArray? {
        var len = v.size shl 2  // v.length << 2
        
        if (includeLength) {
            val m = v[v.size - 1]
            len -= 4
            // For a 12-byte input, len becomes 8, so a stored length from 5 to 8 is accepted and
            // any other value returns null.
            if (m < len - 3 || m > len) {
                return null
            }
            len = m
        }
        
        val result = ByteArray(len)
        for (i in 0 until len) {
            result[i] = ((v[i shr 2] shr ((i and 3) shl 3)) and 0xFF).toByte()
        }
        
        return result
    }
    
    /**
     * 加密核心函数
     */
    private fun mx(sum: Int, y: Int, z: Int, p: Int, e: Int, k: IntArray): Int {
        // (p and 3) xor e always yields 0 to 3, selecting one of the four key words.
        return ((z ushr 5) xor (y shl 2)) + ((y ushr 3) xor (z shl 4)) xor
               ((sum xor y) + (k[(p and 3) xor e] xor z))
    }
    
    /**
     * 加密算法
     */
    private fun encryptUint32Array(v: IntArray, k: IntArray) {
        val n = v.size - 1
        // Arrays of fewer than two words are left unchanged.
        if (n < 1) return
        
        var z = v[n]
        var sum = 0
        var y: Int
        // With three words, n is 2 and the round count is 6 + 52/3 = 23.
        var q = 6 + 52 / (n + 1)
        
        do {
            sum += DELTA
            val e = (sum ushr 2) and 3
            var p = 0
            while (p < n) {
                y = v[p + 1]
                z = v[p] + mx(sum, y, z, p, e, k)
                v[p] = z
                ++p
            }
            y = v[0]
            z = v[n] + mx(sum, y, z, n, e, k)
            v[n] = z
        } while (--q > 0)
    }
    
    /**
     * 解密算法
     */
    private fun decryptUint32Array(v: IntArray, k: IntArray) {
        val n = v.size - 1
        if (n < 1) return
        
        var y = v[0]
        var q = 6 + 52 / (n + 1)
        // Starts at the sum that encryption reached after q rounds, with Int wraparound, and steps
        // back by DELTA each round, so the loop stops after exactly q rounds when sum returns to
        // 0.
        var sum = q * DELTA
        var z: Int
        
        while (sum != 0) {
            val e = (sum ushr 2) and 3
            var p = n
            while (p > 0) {
                z = v[p - 1]
                y = v[p] - mx(sum, y, z, p, e, k)
                v[p] = y
                --p
            }
            z = v[n]
            // Word 0 is restored last, using the already restored v[n] as z, which mirrors the
            // final step of each encryption round.
            y = v[0] - mx(sum, y, z, 0, e, k)
            v[0] = y
            sum -= DELTA
        }
    }
}
