require_relative 'grades'

[95, 72, 40].each do |score|
  puts "#{score}: #{grade(score)}"
end
puts describe(countdown(3))
