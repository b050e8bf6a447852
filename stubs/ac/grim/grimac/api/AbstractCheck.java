// Stand-in for GrimAC's AbstractCheck: a check and the violations a player has of it.
package ac.grim.grimac.api;

public interface AbstractCheck {

    String getCheckName();

    double getViolations();
}
