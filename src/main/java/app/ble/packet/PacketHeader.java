/*
 * Plain mutable holder for five packet header fields, with no behaviour or validation.
 */
package app.ble.packet;

public class PacketHeader
{
	public byte type;

	public byte flag;

	public int offset;

	public int count;
	
	public int length;
}
