package bradeto.engine.lib;

/**
 * Reads the little-endian values of the sprite, animation, collision, UI and map files.
 */
public class ParseUtil {

	public static int GetInteger( byte data[], int idx ) {
		return ( data[idx] & 0xFF ) | ( ( data[idx+1] & 0xFF ) << 8 ) | ( ( data[idx+2] & 0xFF ) << 16 ) | ( ( data[idx+3] & 0xFF ) << 24 );
	}

	public static short GetShort( byte data[], int idx ) {
		return (short)( ( data[idx] & 0xFF ) | ( ( data[idx+1] & 0xFF ) << 8 ) );
	}

	public static String GetStringLength( byte data[], int idx, int len ) {
		return new String( data, idx, len );
	}
}
