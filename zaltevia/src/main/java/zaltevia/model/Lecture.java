/*
 * Holds one lecture's identity, teacher, password and state, with the students attached to it and
 * every question posed in it. setCurrentQuestion updates the current question and the question
 * history together. It is Serializable, as are the Question and Student objects it holds.
 */
package zaltevia.model;

import java.io.Serializable;
import java.util.ArrayList;

public class Lecture implements Serializable {
	public static final int ACTIVE = 1;
	public static final int INACTIVE = 2;
	private String teacher;
	private String name;
	private String password;
	/**
	 * The constructor does not set this, so it reads 0 until setState is called; 0 matches neither
	 * ACTIVE nor INACTIVE.
	 */
	private int state;
	private String id;
	private Question currentQuestion;
	private ArrayList questions;
	private ArrayList students;

	public Lecture(String name,String teacher,String password,String id){
		this.name = name;
		this.teacher = teacher;
		this.password = password;
		this.id = id;
		this.students = new ArrayList();
		this.questions = new ArrayList();
	}
	public void addStudent(Student s){
		students.add(s);
	}
	public void removeStudent(Student s){
		students.remove(s);
	}
	public void clearStudents(){
		students.clear();
	}
	public ArrayList getStudents(){
		// Returns a copy, so callers can iterate over it or change it without touching the
		// lecture's own list.
		return new ArrayList(students);
	}
	public void setCurrentQuestion(Question question){
		this.currentQuestion = question;
		// Each call appends to the history, so setting the same question twice records it twice.
		questions.add(this.currentQuestion);
	}
	public Question getCurrentQuestion(){
		return this.currentQuestion;
	}
	public String getName() {
		return name;
	}
	public void setState(int state){
		this.state = state;
	}
	public int getState(){
		return this.state;
	}
	public String getTeacher() {
		return teacher;
	}
	public String getPassword(){
		return this.password;
	}
	
	public String getId() {
		return id;
	}
	public String toString(){
		return "[" + id + "]";
	}
}
