package Model.com;

/**
 * Settings of the logger port; the same members as the GPS port's interface.
 */
public interface SerialParameterInterface extends Model.ComGps.SerialParameterInterface {
}
