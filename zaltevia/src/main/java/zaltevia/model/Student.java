/*
 * Represents a student by name, id and password, with the lecture they are attached to and the
 * alternative they last chose. Both of these start null until their setters are called.
 */
package zaltevia.model;

import java.io.Serializable;

public class Student implements Serializable {
	private String familyName;
	private String firstName;
	private String id;
	private String password;
	private Lecture lecture;
	private Alternative answer;

	public Student(String familyName,String firstName,String id,String password){
		this.familyName = familyName;
		this.firstName = firstName;
		this.id = id;
		this.password = password;
	}
	
	public String getName(){
		// Separates the family name from the given name with one full-width space.
		return familyName + "　" + firstName;
	}
	
	public String getFamilyName() {
		return familyName;
	}

	public String getFirstName() {
		return firstName;
	}

	public void setLecture(Lecture lecture){
		this.lecture = lecture;
	}
	public Lecture getLecture(){
		return this.lecture;
	}
	public void setAnswer(Alternative newAnswer){
		this.answer = newAnswer;
	}
	public Alternative getAnswer(){
		return this.answer;
	}
	public String getId(){
		return id;
	}
	public String getPassword(){
		return password;
	}
	/**
	 * The output has the form [id, ****]: the password is masked, as in the application's log.
	 */
	public String toString(){
		return "[" + this.id + ", ****]";
	}
}
