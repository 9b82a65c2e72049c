package decoder

/**
 * Global switch for the QR code decoder; ScanActivity turns it on before decoding a picture.
 */
object DecoderConfig {

    @Volatile
    var enabled: Boolean = false
}
