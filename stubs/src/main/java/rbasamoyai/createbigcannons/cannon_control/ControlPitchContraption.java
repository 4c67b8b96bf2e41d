// Stand-in for Create Big Cannons: something that aims a mounted cannon (mount block or carriage).
package rbasamoyai.createbigcannons.cannon_control;

public interface ControlPitchContraption {
}
